/*
 * Caches decoded images as separate 0–255 channel arrays for cloud layer sampling. Use has two
 * steps: addTextureMap or addTextureMaps registers locations with empty entries, then
 * loadTextureMaps opens each through the resource manager. get returns empty for a location that
 * is unregistered, not yet loaded or failed, and LoadedTextureMap.get reduces coordinates against
 * the image size before indexing.
 */
package mod.lwhrvw.cloud_layers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3532;

public class MapManager {
    /**
     * Four channel arrays of width * height entries each, indexed as x + y * width.
     */
    public static class LoadedTextureMap {
        int width, height;
        int[] reds, greens, blues, alphas;

        /**
         * Splits each pixel int by its shifts. Bits 0–7 go to reds, 8–15 to greens, 16–23 to
         * blues and 24–31 to alphas.
         */
        public LoadedTextureMap(class_3300 manager, class_2960 location) throws IOException {
            // The stream and the decoded image are both closed once the pixels are copied.
            try (
                InputStream input = manager.open(location);
                class_1011 texture = class_1011.method_4309(input)
            ) {
                width = texture.method_4307();
                height = texture.method_4323();
                reds = new int[width * height];
                greens = new int[width * height];
                blues = new int[width * height];
                alphas = new int[width * height];

                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int index = x + y * width;
                        int color = texture.method_4315(x, y);
                        reds[index] = color & 0xFF;
                        greens[index] = (color >> 8) & 0xFF;
                        blues[index] = (color >> 16) & 0xFF;
                        alphas[index] = (color >> 24) & 0xFF;
                    }
                }
            }
        }

        /**
         * Coordinates are reduced against width and height, then a fresh array is returned in the
         * order reds, greens, blues, alphas, matching the multiply indices used by TextureMap.
         */
        public int[] get(int x, int y) {
            int u = x - class_3532.method_48116(x, width) * width;
            int v = y - class_3532.method_48116(y, height) * height;

            int index = u + v * width;
            return new int[] {
                    reds[index],
                    greens[index],
                    blues[index],
                    alphas[index]
            };
        }
    }

    /**
     * Location to decoded map; empty means registered but not loaded, or failed to load.
     */
    private final HashMap<class_2960, Optional<LoadedTextureMap>> textureMaps = new HashMap<>();

    /**
     * An IOException is logged and stored as empty, so one bad texture leaves the others loading.
     */
    private Optional<LoadedTextureMap> loadTextureMap(class_3300 manager, class_2960 location) {
        try {
            return Optional.of(new LoadedTextureMap(manager, location));
        } catch (IOException e) {
            CloudLayers.LOG.error("Failed to load cloud texture", e);
            return Optional.empty();
        }
    }

    public void clearTextureMaps() {
        textureMaps.clear();
    }

    public void addTextureMap(class_2960 location) {
        // Registering again resets the entry to empty until the next loadTextureMaps.
        textureMaps.put(location, Optional.empty());
    }

    public void addTextureMaps(Iterable<class_2960> locations) {
        for (class_2960 location : locations) {
            addTextureMap(location);
        }
    }

    /**
     * Reloads every registered location and replaces earlier results; only existing keys are
     * written, so the map's structure stays unchanged during iteration.
     */
    public void loadTextureMaps(class_3300 manager) {
        for (class_2960 location : textureMaps.keySet()) {
            textureMaps.put(location, loadTextureMap(manager, location));
        }
    }

    public Optional<LoadedTextureMap> get(class_2960 location) {
        // Unregistered locations give empty, the same as failed ones.
        if (textureMaps.containsKey(location)) {
            return textureMaps.get(location);
        }
        return Optional.empty();
    }
}
