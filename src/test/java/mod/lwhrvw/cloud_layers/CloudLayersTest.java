package mod.lwhrvw.cloud_layers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.datafixers.util.Either;

import host.Launcher;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.imageio.ImageIO;

import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig.ConfigurableLayer;

import net.minecraft.class_156;
import net.minecraft.class_289;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CloudLayersTest {
    static final Path CONFIG = Path.of("config/cloud-layers.json");
    final CloudLayersConfig config = new CloudLayersConfig();

    @TempDir
    Path pack;

    /** Writes text, with ' for ", to assets/<namespace>/<path> in the pack. */
    Path write(String path, String text) throws Exception {
        Path file = pack.resolve("assets").resolve(path.contains(":") ? path.replace(':', '/') : "cloud_layers/" + path);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text.replace('\'', '"'));
    }

    /** Starts the mod with a fresh config and reloads the pack. */
    void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        Launcher.start();
        Launcher.reload(pack);
    }

    /** Makes the client's world, by default at noon in rain 1 with thunder 0.4. */
    static class_638 world(Map<String, String> options) {
        Launcher.world(options.isEmpty() ? Map.of("rain", "1", "thunder", "0.4") : options);
        return class_310.method_1551().field_1687;
    }

    /** Draws one 16-block layer at y 100 for a camera at (x, 0, 0): the lowest x and y, and the quad count. */
    List<Double> draw(boolean skybox, double velocity, float thickness, double cameraX, Map<String, String> world) {
        CloudLayers.config = config;
        CloudLayers.layerManager.loadLayer(CloudLayers.withCLNamespace("test"), new Layer(100, skybox, 16, List.of(0., 0.), List.of(velocity, 0.),
                Either.right(List.of(1.f, 1.f, 1.f, 1.f)), Either.right(thickness), Either.right(1.f)));
        CloudLayers.layerManager.setConditions(Map.of(world(world).method_27983().method_29177(),
                List.of(new LayerManager.Conditions(CloudLayers.withCLNamespace("test"), Optional.empty(), Optional.empty()))));
        class_289.method_1348().draws.clear();
        CloudRenderer.render(new class_4587(), 0, cameraX, 0, 0);
        List<float[]> vertices = class_289.method_1348().draws.get(0).vertices();
        return List.of(vertices.stream().mapToDouble(v -> v[0]).min().orElseThrow(), vertices.stream().mapToDouble(v -> v[1]).min().orElseThrow(), vertices.size() / 4.);
    }

    @Test
    void startLoadsPackLayersAndSamplesTheirMaps() throws Exception {
        // Half-transparent orange, then opaque blue.
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0x80FF8000);
        image.setRGB(1, 0, 0xFF0000FF);
        ImageIO.write(image, "png", write("textures/map.png", "").toFile());
        ImageIO.write(image, "png", write("textures/cover.png", "").toFile());
        write("layers/test.json", "{'height': 100, 'color': {'texture': 'cloud_layers:textures/map.png', 'multiply': [1, 1, 1, 1], 'scale': 2},"
                + "'coverage': {'texture': 'cloud_layers:textures/cover.png', 'multiply': [0, 0, 1, 1], 'add': 0.5}}");
        write("layers.json", "{'minecraft:overworld': [{'layer': 'cloud_layers:test'}]}");
        start();

        var visible = CloudLayers.layerManager.getVisibleLayers(world(Map.of()), 0);
        assertEquals(1, visible.size());
        Layer layer = visible.get(0).method_15442();
        assertEquals(List.of(1.f, 128 / 255.f, 0.f, 128 / 255.f), Layer.getRGBA(layer.color(), 0, 0, 0));
        // -1 / 2 floors to -1, which tiles to the second pixel; -3 / 2 to -2, the first.
        assertEquals(List.of(0.f, 0.f, 1.f, 1.f), Layer.getRGBA(layer.color(), -1, 0, 0));
        assertEquals(0.f, Layer.getRGBA(layer.color(), -3, 0, 0).get(2));
        assertEquals(2.5f, Layer.getValue(layer.coverage(), -1, 0, 0));
    }

    @Test
    void badLayerFilesOtherNamespacesAndBadConditionsAreDropped() throws Exception {
        write("layers/good.json", "{'height': 100}");
        write("layers/bad.json", "{'scale': 3}");
        write("other:layers/good.json", "{'height': 200}");
        write("layers.json", "{'minecraft:overworld': [{'layer': 'good'}, {'layer': 'cloud_layers:good'}, {'layer': 'cloud_layers:bad'}, {'layer': 'other:good'}]}");
        LayerManager manager = new LayerManager();
        class_3300 resources = new class_3300(List.of(pack));
        manager.loadLayersWithinDirectory(resources, "layers");
        manager.setConditionsFromResources(resources);
        assertEquals(100, manager.getVisibleLayers(world(Map.of()), 0).get(0).method_15442().height());

        // An absent layers.json keeps the conditions; one that fails its codec empties them.
        Files.delete(pack.resolve("assets/cloud_layers/layers.json"));
        manager.setConditionsFromResources(resources);
        assertEquals(1, manager.getVisibleLayers(world(Map.of()), 0).size());
        write("layers.json", "{'minecraft:overworld': [{'layer': 'cloud_layers:good', 'time': {'start': 0, 'end': 30000}}]}");
        manager.setConditionsFromResources(resources);
        assertEquals(List.of(), manager.getVisibleLayers(world(Map.of()), 0));
    }

    @Test
    void timeWindowsWrapAndFadeAndWeatherSharesAddUp() {
        LayerManager.Time night = new LayerManager.Time(23000, 1000);
        assertEquals(1, night.getVisibility(world(Map.of("time", "500")), 0));
        assertEquals(0.5, night.getVisibility(world(Map.of("time", "23050")), 0));
        assertEquals(0.5, night.getVisibility(world(Map.of("time", "24950")), 0));
        assertEquals(0, night.getVisibility(world(Map.of("time", "12000")), 0));
        assertEquals(1, new LayerManager.Time(0, 24000).getVisibility(world(Map.of()), 0));

        // Rain 1 with thunder 0.4 leaves rain 0.6 and clear 0.
        assertEquals(0.6, new LayerManager.Weather(false, true, false).getVisibility(world(Map.of()), 0), 1e-6);
        assertEquals(0, new LayerManager.Weather(true, false, false).getVisibility(world(Map.of()), 0), 1e-6);
    }

    @Test
    void configLayersUnpackColourThicknessAndIds() {
        ConfigurableLayer low = new ConfigurableLayer();
        low.name = "Low Clouds";
        low.appearance = new CloudLayersConfig.Appearance(-4, 12, 0xFF8000, 100, CloudLayersConfig.Appearance.ColorMap.OVERCAST);
        ConfigurableLayer unnamed = new ConfigurableLayer();
        unnamed.seed = 11;
        config.layers = List.of(low, unnamed);

        Layer layer = config.getCustomLayers().get(CloudLayers.withCLNamespace("config/low_clouds"));
        assertEquals(List.of(188.0, 4.f, List.of(1.f, 128 / 255.f, 0.f, 1.f)), List.of(layer.height(), layer.thickness().right().get(), layer.color().right().get()));
        assertTrue(config.getCustomLayers().containsKey(CloudLayers.withCLNamespace("config/layer_11")));
        unnamed.name = "low_clouds";
        assertThrows(IllegalStateException.class, config::getCustomLayers);
    }

    @Test
    void launcherDrawsVisibleLayersInPlaceOfVanillaClouds() throws Exception {
        write("layers/test.json", "{'height': 100, 'scale': 16, 'color': [1, 0, 0, 0.5], 'coverage': 0.5}");
        write("layers.json", "{'minecraft:overworld': [{'layer': 'cloud_layers:test', 'weather': {'clear': false, 'rain': true, 'thunder': false}}]}");
        start();
        world(Map.of("rain", "0.5"));
        class_289.method_1348().draws.clear();

        assertTrue(Launcher.renderClouds(0, 40, 0));
        List<float[]> vertices = class_289.method_1348().draws.get(0).vertices();
        assertEquals(25 * 25 * 4, vertices.size());
        // Cell (0, 0) of the 25 by 25 around the camera, 60 above it, alpha 0.5 x 0.5 x 0.5.
        assertEquals("[0.0, 60.0, 0.0, 1.0, 0.0, 0.0, 0.125]", Arrays.toString(vertices.get(312 * 4)));

        Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"enableMod\": true", "\"enableMod\": false"));
        Launcher.start();
        class_289.method_1348().draws.clear();
        assertFalse(Launcher.renderClouds(0, 40, 0));
        assertEquals(List.of(), class_289.method_1348().draws);
    }

    @Test
    void thicknessHeightDistanceAndSkyboxPlaceTheCells() {
        config.renderDistance = 1;
        assertEquals(3 * 3 * 6., draw(false, 0, 2, 0, Map.of()).get(2));
        assertEquals(3 * 3., draw(false, 0, 0, 0, Map.of()).get(2));
        config.renderDistance = 0;
        assertEquals(5 * 5., draw(false, 0, 0, 0, Map.of("view-distance", "2")).get(2));

        config.heightOffset = 10;
        assertEquals(110, draw(false, 0, 0, 0, Map.of("cloud-height", "220")).get(1));
        config.useWorldOffset = true;
        assertEquals(138, draw(false, 0, 0, 0, Map.of("cloud-height", "220")).get(1));
        assertEquals(110, draw(false, 0, 0, 0, Map.of("cloud-height", "NaN")).get(1));

        // 192 blocks around x 1000 start at cell 51, 816 - 1000; around 0 at cell -12.
        assertEquals(-184, draw(false, 0, 0, 1000, Map.of()).get(0));
        assertEquals(-192, draw(true, 0, 0, 1000, Map.of()).get(0));
    }

    @Test
    void layersMoveWithWorldOrRealTimeAndFogIsClearedAndRestored() {
        // Game time 200 is 10 seconds: a shift of 10 blocks, so cells start at -11, -176 - 10.
        RenderSystem.setShaderFogStart(10);
        assertEquals(-186, draw(false, 1, 0, 0, Map.of("game-time", "200")).get(0));
        assertEquals(Float.MAX_VALUE, class_289.method_1348().draws.get(0).fogStart());
        assertEquals(10, RenderSystem.getShaderFogStart());

        config.useWorldTime = false;
        config.useVanillaFog = true;
        double seconds = class_156.method_658() / 1000.0;
        double cell = (draw(false, 1, 0, 0, Map.of("game-time", "200")).get(0) + seconds) / 16;
        assertEquals(Math.round(cell), cell, 0.01);
        assertEquals(10, class_289.method_1348().draws.get(0).fogStart());
    }
}
