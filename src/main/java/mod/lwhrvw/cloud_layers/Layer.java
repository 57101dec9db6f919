/*
 * Describes one cloud layer decoded from JSON through CODEC and samples its values at a world
 * position. Color, thickness and coverage each hold either a constant or a TextureMap. The static
 * getValue and getRGBA return the constant as is, or let the TextureMap turn x, z and time into
 * pixel coordinates, fetch that pixel's channels from CloudLayers.mapManager and scale them by
 * multiply. getTextureMaps reports the textures involved, which must be loaded in the map manager
 * before sampling gives more than fallback values.
 */
package mod.lwhrvw.cloud_layers;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public record Layer(
        double height,
        boolean skyboxMode,
        float scale,
        List<Double> offset,
        List<Double> velocity,
        Either<TextureMap, List<Float>> color,
        Either<TextureMap, Float> thickness,
        Either<TextureMap, Float> coverage
) {
    /**
     * Only height is required. The defaults are skybox_mode false, scale 12, offset and velocity
     * [0, 0], opaque white color, thickness 0 and coverage 1, so a layer without thickness counts
     * as fast in isFast.
     */
    public static final Codec<Layer> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.DOUBLE.fieldOf("height").forGetter(Layer::height),
            Codec.BOOL.fieldOf("skybox_mode").orElse(false).forGetter(Layer::skyboxMode),
            Codec.FLOAT.fieldOf("scale").orElse(12.f).forGetter(Layer::scale),
            Codec.DOUBLE.listOf().fieldOf("offset").orElse(List.of(0., 0.)).forGetter(Layer::offset),
            Codec.DOUBLE.listOf().fieldOf("velocity").orElse(List.of(0., 0.)).forGetter(Layer::velocity),
            Codec.either(TextureMap.CODEC, Codec.FLOAT.listOf()).fieldOf("color").orElse(Either.right(List.of(1.f, 1.f, 1.f, 1.f))).forGetter(Layer::color),
            Codec.either(TextureMap.CODEC, Codec.FLOAT).fieldOf("thickness").orElse(Either.right(0.f)).forGetter(Layer::thickness),
            Codec.either(TextureMap.CODEC, Codec.FLOAT).fieldOf("coverage").orElse(Either.right(1.f)).forGetter(Layer::coverage)
    ).apply(inst, Layer::new));

    /**
     * Maps positions onto a texture: offset shifts them, velocity times time moves them and scale
     * divides them, while multiply weighs each of the four channels.
     */
    public record TextureMap(
            class_2960 texture,
            List<Float> multiply,
            float add,
            double scale,
            List<Double> offset,
            List<Double> velocity
    ) {
        /**
         * Texture and multiply are required, and multiply is read at indices 0 to 3; add defaults
         * to 0, scale to 1, offset and velocity to [0, 0].
         */
        public static final Codec<TextureMap> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                class_2960.field_25139.fieldOf("texture").forGetter(TextureMap::texture),
                Codec.FLOAT.listOf().fieldOf("multiply").forGetter(TextureMap::multiply),
                Codec.FLOAT.fieldOf("add").orElse(0.f).forGetter(TextureMap::add),
                Codec.DOUBLE.fieldOf("scale").orElse(1.0).forGetter(TextureMap::scale),
                Codec.DOUBLE.listOf().fieldOf("offset").orElse(List.of(0., 0.)).forGetter(TextureMap::offset),
                Codec.DOUBLE.listOf().fieldOf("velocity").orElse(List.of(0., 0.)).forGetter(TextureMap::velocity)
        ).apply(inst, TextureMap::new));

        /**
         * Null while the map manager holds no loaded data for the texture, which both callers turn
         * into a fallback. Example: x 10, offset 0, velocity 0.5, time 4 and scale 2 give u =
         * floor(12 / 2) = 6.
         */
        private int[] getChannels(int x, int z, double time) {
            var data = CloudLayers.mapManager.get(texture());

            if (data.isEmpty()) {
                return null;
            }

            int u = (int) Math.floor((x + offset.get(0) + velocity.get(0) * time) / scale);
            int v = (int) Math.floor((z + offset.get(1) + velocity.get(1) * time) / scale);
            return data.get().get(u, v);
        }

        /**
         * Channels normalised to 0–1, weighted by multiply and summed with add; channels (255, 0,
         * 0, 0), multiply (0.5, 1, 1, 1) and add 0.1 give 0.6. An unloaded texture yields 0,
         * ignoring add.
         */
        private float getValue(int x, int z, double time) {
            int[] channels = getChannels(x, z, time);
            if (channels == null) return 0;
            return add() + channels[0] / 255.f * multiply().get(0) + channels[1] / 255.f * multiply().get(1) +
                    channels[2] / 255.f * multiply().get(2) + channels[3] / 255.f * multiply().get(3);
        }

        /**
         * Each channel is normalised and scaled by its own multiply entry, with no add; an
         * unloaded texture falls back to opaque white, the same as the default color.
         */
        private List<Float> getRGBA(int x, int z, double time) {
            int[] channels = getChannels(x, z, time);
            if (channels == null) return List.of(1.f, 1.f, 1.f, 1.f);
            return List.of(
                    channels[0] / 255.f * multiply().get(0),
                    channels[1] / 255.f * multiply().get(1),
                    channels[2] / 255.f * multiply().get(2),
                    channels[3] / 255.f * multiply().get(3)
            );
        }
    }

    /**
     * The color, thickness and coverage maps are listed.
     */
    public List<class_2960> getTextureMaps() {
        List<class_2960> resources = new ArrayList<>();
        if (color().left().isPresent()) {
            resources.add(color().left().get().texture);
        }
        if (thickness().left().isPresent()) {
            resources.add(thickness().left().get().texture);
        }
        if (coverage().left().isPresent()) {
            resources.add(coverage().left().get().texture);
        }
        return resources;
    }

    /**
     * True only for a constant thickness not above zero, so 0, negatives and NaN all count, while
     * a textured thickness never does.
     */
    public boolean isFast() {
        return thickness().right().isPresent() && !(thickness().right().get() > 0.f);
    }

    /**
     * A constant is the same for every position and time; a TextureMap is sampled at x, z and
     * time.
     */
    public static float getValue(Either<TextureMap, Float> option, int x, int z, double time) {
        if (option.right().isPresent()) {
            return option.right().get();
        } else if (option.left().isPresent()) {
            return option.left().get().getValue(x, z, time);
        }
        return 0.f;
    }

    /**
     * Same dispatch for color: a constant list is returned unchanged, a TextureMap gives per-pixel
     * RGBA.
     */
    public static List<Float> getRGBA(Either<TextureMap, List<Float>> option, int x, int z, double time) {
        if (option.right().isPresent()) {
            return option.right().get();
        } else if (option.left().isPresent()) {
            return option.left().get().getRGBA(x, z, time);
        }
        return List.of(1.f, 1.f, 1.f, 1.f);
    }
}
