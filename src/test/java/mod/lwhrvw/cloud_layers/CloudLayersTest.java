/*
 * Tests the mod through the host Launcher. Each test writes pack files into a per-test temporary
 * directory, starts the client entrypoints, reloads the resources and rebuilds the client world
 * with the time, weather or cloud height it needs. The checks cover loading of layers and
 * conditions, time and weather visibility, the vertices the renderer leaves in the tessellator's
 * recorded draws, and the config save path. CloudLayers keeps its config and managers in static
 * fields, so each test sets what it relies on, through start or draw, rather than depending on
 * earlier tests.
 */
package mod.lwhrvw.cloud_layers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.datafixers.util.Either;
import com.terraformersmc.modmenu.api.ModMenuApi;

import host.Launcher;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.imageio.ImageIO;

import me.shedaniel.autoconfig.AutoConfig;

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
    /**
     * The path is relative to the working directory. start deletes it so a file saved by an
     * earlier test is not loaded.
     */
    static final Path CONFIG = Path.of("config/cloud-layers.json");
    final CloudLayersConfig config = new CloudLayersConfig();

    /**
     * A new directory for each test, used as a pack root with assets beneath it.
     */
    @TempDir
    Path pack;

    /** Writes text, ' for ", to assets/<namespace>/<path>. */
    Path write(String path, String text) throws Exception {
        // A namespaced path such as other:layers/good.json goes to assets/other/layers/good.json.
        // Any other path goes under assets/cloud_layers.
        Path file = pack.resolve("assets").resolve(path.contains(":") ? path.replace(':', '/') : "cloud_layers/" + path);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text.replace('\'', '"'));
    }

    void start() throws Exception {
        // The order matters: remove the config file, let the entrypoints register the config and
        // the reload listener, then reload so that listener reads the pack.
        Files.deleteIfExists(CONFIG);
        Launcher.start();
        Launcher.reload(pack);
    }

    /** Makes the world, at noon in clear weather unless an option says otherwise. */
    static class_638 world(String... option) {
        Launcher.world(option.length == 0 ? Map.of() : Map.of(option[0], option[1]));
        return class_310.method_1551().field_1687;
    }

    /** Draws a 16-block layer at y 100: its lowest x and y and its quad count. */
    List<Double> draw(boolean skybox, double velocity, float thickness, double cameraX, String... world) {
        // The layer sits at height 100 with scale 16, no offset, opaque white and full coverage.
        // Its condition ties it to the world's dimension with both optional parts empty.
        CloudLayers.config = config;
        CloudLayers.layerManager.loadLayer(CloudLayers.withCLNamespace("test"), new Layer(100, skybox, 16, List.of(0., 0.), List.of(velocity, 0.),
                Either.right(List.of(1.f, 1.f, 1.f, 1.f)), Either.right(thickness), Either.right(1.f)));
        CloudLayers.layerManager.setConditions(Map.of(world(world).method_27983().method_29177(),
                List.of(new LayerManager.Conditions(CloudLayers.withCLNamespace("test"), Optional.empty(), Optional.empty()))));
        // Cleared so that draws.get(0) is this render's only draw. The min calls throw if nothing
        // was drawn.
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

        Layer layer = CloudLayers.layerManager.getVisibleLayers(world(), 0).get(0).method_15442();
        // Cell 0 with color scale 2 reads the first pixel, whose channels 0xFF, 0x80, 0 and alpha
        // 0x80 are each divided by 255.
        assertEquals(List.of(1.f, 128 / 255.f, 0.f, 128 / 255.f), Layer.getRGBA(layer.color(), 0, 0, 0));
        // -1 / 2 floors to -1, which tiles to the second pixel.
        assertEquals(List.of(0.f, 0.f, 1.f, 1.f), Layer.getRGBA(layer.color(), -1, 0, 0));
        // Coverage has no scale, so cell -1 reads the blue pixel too. 2.5 equals its channels 0,
        // 0, 1, 1 weighted by multiply [0, 0, 1, 1] and summed, plus add 0.5.
        assertEquals(2.5f, Layer.getValue(layer.coverage(), -1, 0, 0));
    }

    @Test
    void badLayerFilesOtherNamespacesAndBadConditionsAreDropped() throws Exception {
        // bad.json has no height, and other:good lies outside the cloud_layers namespace. The size
        // check further down shows that only good was visible.
        write("layers/good.json", "{'height': 100}");
        write("layers/bad.json", "{'scale': 3}");
        write("other:layers/good.json", "{'height': 200}");
        write("layers.json", "{'minecraft:overworld': [{'layer': 'cloud_layers:good'}, {'layer': 'cloud_layers:bad'}, {'layer': 'other:good'}]}");
        LayerManager manager = new LayerManager();
        // A separate manager over the pack alone, so the static managers stay as they were.
        class_3300 resources = new class_3300(List.of(pack));
        manager.loadLayersWithinDirectory(resources, "layers");
        manager.setConditionsFromResources(resources);
        assertEquals(100, manager.getVisibleLayers(world(), 0).get(0).method_15442().height());

        // An absent layers.json keeps the conditions; one that fails its codec empties them.
        Files.delete(pack.resolve("assets/cloud_layers/layers.json"));
        manager.setConditionsFromResources(resources);
        assertEquals(1, manager.getVisibleLayers(world(), 0).size());
        write("layers.json", "{'minecraft:overworld': [{'layer': 'cloud_layers:good', 'time': {'start': 0, 'end': 30000}}]}");
        manager.setConditionsFromResources(resources);
        assertEquals(List.of(), manager.getVisibleLayers(world(), 0));
    }

    @Test
    void timeWindowsWrapAndFade() {
        // The window wraps from 23000 past midnight to 1000. 23050 and 24950 each sit 50 ticks
        // inside an edge and give 0.5, while 12000 lies outside the window.
        LayerManager.Time night = new LayerManager.Time(23000, 1000);
        assertEquals(1, night.getVisibility(world("time", "500"), 0));
        assertEquals(0.5, night.getVisibility(world("time", "23050"), 0));
        assertEquals(0.5, night.getVisibility(world("time", "24950"), 0));
        assertEquals(0, night.getVisibility(world("time", "12000"), 0));
    }

    @Test
    void launcherDrawsVisibleLayersInPlaceOfVanillaClouds() throws Exception {
        write("layers/test.json", "{'height': 100, 'scale': 16, 'color': [1, 0, 0, 0.5], 'coverage': 0.5}");
        write("layers.json", "{'minecraft:overworld': [{'layer': 'cloud_layers:test', 'weather': {'clear': false, 'rain': true, 'thunder': false}}]}");
        start();
        Launcher.world(Map.of("rain", "0.75", "thunder", "0.25"));
        class_289.method_1348().draws.clear();

        // The grid is 25 x 25 with cz as the inner loop, so cell (0, 0) is number 12 * 25 + 12 =
        // 312 and its first vertex is 1248. Each vertex holds x, y, z, r, g, b and a.
        assertTrue(Launcher.renderClouds(0, 40, 0));
        // Cell (0, 0) of 25 x 25, 60 above the camera; alpha 0.5 x coverage 0.5 x rain 0.75 - 0.25.
        assertEquals("[0.0, 60.0, 0.0, 1.0, 0.0, 0.0, 0.125]", Arrays.toString(class_289.method_1348().draws.get(0).vertices().get(312 * 4)));

        // Restarting reads the edited file, so the mixin neither draws nor cancels and
        // renderClouds returns false.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"enableMod\": true", "\"enableMod\": false"));
        Launcher.start();
        class_289.method_1348().draws.clear();
        assertFalse(Launcher.renderClouds(0, 40, 0));
        assertEquals(List.of(), class_289.method_1348().draws);
    }

    @Test
    void thicknessHeightDistanceAndSkyboxPlaceTheCells() {
        // One chunk is 16 blocks, which is one scale-16 cell each way, giving 3 x 3 cells. Each
        // cell is a six-face box at thickness 2 and a single quad at 0.
        config.renderDistance = 1;
        assertEquals(3 * 3 * 6., draw(false, 0, 2, 0).get(2));
        assertEquals(3 * 3., draw(false, 0, 0, 0).get(2));
        // 0 falls back to the client's view distance, 12 chunks here, which gives the 192 blocks
        // used below.
        config.renderDistance = 0;

        config.heightOffset = 10;
        // Without world offset only heightOffset counts, 100 + 10. With it, 220 - 192 adds 28, and
        // a NaN cloud height adds nothing.
        assertEquals(110, draw(false, 0, 0, 0, "cloud-height", "220").get(1));
        config.useWorldOffset = true;
        assertEquals(138, draw(false, 0, 0, 0, "cloud-height", "220").get(1));
        assertEquals(110, draw(false, 0, 0, 0, "cloud-height", "NaN").get(1));

        // 192 blocks around x 1000 start at cell 51, 816 - 1000; around 0 at cell -12.
        assertEquals(-184, draw(false, 0, 0, 1000).get(0));
        // Skybox mode centres the grid on x 0 wherever the camera is, so cells start at -192.
        assertEquals(-192, draw(true, 0, 0, 1000).get(0));
    }

    @Test
    void layersMoveWithWorldOrRealTimeAndFogIsClearedAndRestored() {
        // Game time 200 is 10 seconds: a shift of 10 blocks, so cells start at -11, -176 - 10.
        RenderSystem.setShaderFogStart(10);
        assertEquals(-186, draw(false, 1, 0, 0, "game-time", "200").get(0));
        // With vanilla fog off the draw saw a fog start of Float.MAX_VALUE, and afterwards the
        // saved 10 is back.
        assertEquals(Float.MAX_VALUE, class_289.method_1348().draws.get(0).fogStart());
        assertEquals(10, RenderSystem.getShaderFogStart());

        config.useWorldTime = false;
        config.useVanillaFog = true;
        // Read just before the draw, so the shift is about these seconds times velocity 1.
        double seconds = class_156.method_658() / 1000.0;
        double cell = (draw(false, 1, 0, 0, "game-time", "200").get(0) + seconds) / 16;
        // Adding the seconds back cancels the shift and leaves a whole cell index. A tolerance of
        // 0.01 of a 16-block cell allows about 0.16 seconds between the read and the draw.
        assertEquals(Math.round(cell), cell, 0.01);
        // With vanilla fog on, the fog start stays 10 during the draw.
        assertEquals(10, class_289.method_1348().draws.get(0).fogStart());
    }

    @Test
    void savingFromTheConfigScreenAppliesTheCustomLayers() throws Exception {
        start();
        assertNotNull(((ModMenuApi) Launcher.entrypoints("modmenu").get(0)).getModConfigScreenFactory().create(null));
        var holder = AutoConfig.getConfigHolder(CloudLayersConfig.class);
        ConfigurableLayer low = new ConfigurableLayer();
        low.name = "Low Clouds";
        low.appearance = new CloudLayersConfig.Appearance(-4, 12, 0xFF8000, 100, CloudLayersConfig.Appearance.ColorMap.OVERCAST);
        ConfigurableLayer unnamed = new ConfigurableLayer();
        unnamed.seed = 11;
        holder.getConfig().layers = List.of(low, unnamed);
        holder.getConfig().useCustomLayers = true;
        // Saving fires the save listener, which reloads with the custom layers.
        holder.save();

        // Height 192 less the downward thickness 4; 0xFF8000 unpacked.
        Layer layer = CloudLayers.layerManager.getVisibleLayers(world(), 0).get(0).method_15442();
        assertEquals(List.of(188.0, 4.f, List.of(1.f, 128 / 255.f, 0.f, 1.f)), List.of(layer.height(), layer.thickness().right().get(), layer.color().right().get()));
        assertTrue(Files.readString(CONFIG).contains("\"useCustomLayers\": true"));
        // Ids come from the layer name under config/, or from the seed when the layer has no name.
        assertEquals(Set.of(CloudLayers.withCLNamespace("config/low_clouds"), CloudLayers.withCLNamespace("config/layer_11")), holder.getConfig().getCustomLayers().keySet());
        unnamed.name = "low_clouds";
        // The first layer already has config/low_clouds, and naming the second low_clouds makes
        // getCustomLayers throw.
        assertThrows(IllegalStateException.class, holder.getConfig()::getCustomLayers);
    }
}
