// Stand-in for the game launcher: does the host's part (see the README) in the game directory.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.lwhrvw.cloud_layers.CloudLayers;
import mod.lwhrvw.cloud_layers.LayerManager;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_289;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_5294;
import net.minecraft.class_5321;
import net.minecraft.class_638;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Launcher {
    private static JsonObject mod;

    private static JsonObject read(String resource) {
        return JsonParser.parseReader(new InputStreamReader(Launcher.class.getResourceAsStream("/" + resource))).getAsJsonObject();
    }

    /** Starts the client entrypoints of fabric.mod.json. */
    public static void start() throws Exception {
        mod = read("fabric.mod.json");
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
    }

    /**
     * Each entrypoint is built with its no-argument constructor. Fabric Loader's default adapter
     * also accepts Class::field and Class::method references.
     */
    public static List<Object> entrypoints(String name) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        for (var className : mod.getAsJsonObject("entrypoints").getAsJsonArray(name)) {
            created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    /** Reloads the mod's resources with the pack, if any, on top. */
    public static void reload(Path pack) throws Exception {
        Path modResources = Path.of(Launcher.class.getResource("/fabric.mod.json").toURI()).getParent();
        class_3300 manager = new class_3300(pack == null ? List.of(modResources) : List.of(modResources, pack));
        class_310.method_1551().resourceManager = manager;
        ResourceManagerHelper.get(class_3264.field_14188).listeners.forEach(listener -> listener.method_14491(manager));
    }

    /** Sets up the client's world and view distance from the options. */
    public static void world(Map<String, String> options) {
        String[] dimension = options.getOrDefault("dimension", "minecraft:overworld").split(":", 2);
        class_310.method_1551().field_1690.viewDistance = Integer.parseInt(options.getOrDefault("view-distance", "12"));
        class_310.method_1551().field_1687 = new class_638(new class_5321<>(class_2960.method_43902(dimension[0], dimension[1])),
                Long.parseLong(options.getOrDefault("time", "6000")), Long.parseLong(options.getOrDefault("game-time", "0")),
                Float.parseFloat(options.getOrDefault("rain", "0")), Float.parseFloat(options.getOrDefault("thunder", "0")),
                new class_5294(Float.parseFloat(options.getOrDefault("cloud-height", "192"))));
    }

    /** Calls the mixins at the head of renderClouds; true when cancelled. */
    public static boolean renderClouds(double cameraX, double cameraY, double cameraZ) throws Exception {
        // The Mixin library weaves handlers into the target class. Here each @Inject handler aimed
        // at method_3259 is called by reflection on a new mixin instance, with a new matrix stack,
        // a new projection matrix and tick delta 0.
        CallbackInfo callback = new CallbackInfo("method_3259", true);
        for (var config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = read(config.getAsString());
            for (var name : mixins.getAsJsonArray("client")) {
                Class<?> mixin = Class.forName(mixins.get("package").getAsString() + "." + name.getAsString());
                for (var handler : mixin.getDeclaredMethods()) {
                    Inject inject = handler.getAnnotation(Inject.class);
                    if (inject != null && Arrays.asList(inject.method()).contains("method_3259") && !callback.isCancelled()) {
                        handler.setAccessible(true);
                        handler.invoke(mixin.getDeclaredConstructor().newInstance(), new class_4587(), new Matrix4f(), 0f, cameraX, cameraY, cameraZ, callback);
                    }
                }
            }
        }
        return callback.isCancelled();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].substring(2), args[i + 1]);
        }
        start();
        reload(options.containsKey("pack") ? Path.of(options.get("pack")) : null);
        world(options);
        if (options.containsKey("set")) {
            // As the screen's user would.
            Object screen = ((ModMenuApi) entrypoints("modmenu").get(0)).getModConfigScreenFactory().create(null);
            String[] set = options.get("set").split("=", 2);
            var holder = AutoConfig.getConfigHolder(CloudLayersConfig.class);
            var field = CloudLayersConfig.class.getField(set[0]);
            field.set(holder.getConfig(), new Gson().fromJson(set[1], field.getGenericType()));
            holder.save();
            System.out.println(screen.getClass().getName() + " saved " + options.get("set"));
        }

        var layers = LayerManager.class.getDeclaredField("layers");
        layers.setAccessible(true);
        System.out.println("layers loaded: " + ((Map<?, ?>) layers.get(CloudLayers.layerManager)).keySet().stream().map(Object::toString).sorted().toList());
        for (var visible : CloudLayers.layerManager.getVisibleLayers(class_310.method_1551().field_1687, 0)) {
            System.out.printf("visible layer: height %s, visibility %.2f%n", visible.method_15442().height(), visible.method_15441());
        }
        String[] camera = options.getOrDefault("camera", "0,100,0").split(",");
        if (!renderClouds(Double.parseDouble(camera[0]), Double.parseDouble(camera[1]), Double.parseDouble(camera[2]))) {
            System.out.println("vanilla clouds");
        }
        for (class_289.Draw draw : class_289.method_1348().draws) {
            var ys = draw.vertices().stream().mapToDouble(v -> v[1]).summaryStatistics();
            System.out.printf("draw: %d quads, y %s to %s, first colour %s%n", ys.getCount() / 4, ys.getMin(), ys.getMax(),
                    draw.vertices().stream().findFirst().map(v -> Arrays.toString(Arrays.copyOfRange(v, 3, 7))).orElse("none"));
        }
    }
}
