// Stand-in for the game launcher (host; not served): starts the mod as the host would, reloads
// its resources plus a pack folder, makes a world and prints what the mod loaded. The working
// directory is the game directory.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.lwhrvw.cloud_layers.CloudLayers;
import mod.lwhrvw.cloud_layers.Layer;
import mod.lwhrvw.cloud_layers.LayerManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3545;
import net.minecraft.class_4013;
import net.minecraft.class_638;

public final class Launcher {
    private static JsonObject mod;

    /** Reads fabric.mod.json and creates and initialises its client entrypoints. */
    public static void start() throws Exception {
        ResourceManagerHelper.get(class_3264.field_14188).listeners.clear();
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"))) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
    }

    public static List<Object> entrypoints(String name) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        for (JsonElement className : mod.getAsJsonObject("entrypoints").getAsJsonArray(name)) {
            created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    /** Runs the reload listeners over the mod's resources with the pack, if any, on top. */
    public static void reload(Path pack) throws Exception {
        Path modResources = Path.of(Launcher.class.getResource("/fabric.mod.json").toURI()).getParent();
        class_3300 manager = new class_3300(pack == null ? List.of(modResources) : List.of(modResources, pack));
        for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(class_3264.field_14188).listeners) {
            if (listener instanceof class_4013 reloader) reloader.method_14491(manager);
        }
    }

    /** Makes a client world from the options --dimension, --time, --rain and --thunder. */
    public static class_638 world(Map<String, String> options) {
        String[] dimension = options.getOrDefault("dimension", "minecraft:overworld").split(":", 2);
        return new class_638(class_2960.method_43902(dimension[0], dimension[1]),
                Long.parseLong(options.getOrDefault("time", "6000")),
                Float.parseFloat(options.getOrDefault("rain", "0")), Float.parseFloat(options.getOrDefault("thunder", "0")));
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        start();
        reload(options.containsKey("pack") ? Path.of(options.get("pack")) : null);
        class_638 world = world(options);

        Field layers = LayerManager.class.getDeclaredField("layers");
        layers.setAccessible(true);
        System.out.println("layers loaded: " + ((Map<?, ?>) layers.get(CloudLayers.layerManager)).keySet().stream().map(Object::toString).sorted().toList());
        for (class_3545<Layer, Double> visible : CloudLayers.layerManager.getVisibleLayers(world, 0)) {
            System.out.printf("visible layer: height %s, visibility %.2f%n", visible.method_15442().height(), visible.method_15441());
        }
    }
}
