package mod.lwhrvw.cloud_layers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import host.Launcher;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig.Appearance;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig.ConfigurableLayer;

import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3545;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    static final Path CONFIG = Path.of("config/cloud-layers.json");
    static final String MAP = "{\"texture\": \"cloud_layers:textures/map.png\", \"multiply\": [1, 1, 1, 1]";
    static final String COVER = "{\"texture\": \"cloud_layers:textures/cover.png\", \"multiply\": [1, 1, 1, 1]";

    @TempDir
    Path pack;

    /** Writes text to assets/<namespace>/<path> in the pack. */
    void write(String path, String text) throws Exception {
        Path file = pack.resolve("assets").resolve(path.contains(":") ? path.replace(':', '/') : "cloud_layers/" + path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** Writes a 2x1 map: half-transparent orange, then opaque blue. */
    void writeMap(String name) throws Exception {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0x80FF8000);
        image.setRGB(1, 0, 0xFF0000FF);
        write("textures/" + name, "");
        ImageIO.write(image, "png", pack.resolve("assets/cloud_layers/textures/" + name).toFile());
    }

    static class_638 world(long time, float rain, float thunder) {
        return new class_638(class_2960.method_43902("minecraft", "overworld"), time, rain, thunder);
    }

    static List<Double> heights(List<class_3545<Layer, Double>> visible) {
        return visible.stream().map(v -> v.method_15442().height()).toList();
    }

    @Test
    void startReloadsPackLayersAndSamplesTheirMaps() throws Exception {
        Files.deleteIfExists(CONFIG);
        writeMap("map.png");
        write("layers/test.json", "{\"height\": 100, \"color\": " + MAP + "}}");
        write("layers.json", "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:test\"}]}");
        Launcher.start();
        Launcher.reload(pack);

        var visible = CloudLayers.layerManager.getVisibleLayers(world(6000, 0, 0), 0);
        assertEquals(List.of(100.0), heights(visible));
        assertEquals(List.of(1.f, 128 / 255.f, 0.f, 128 / 255.f), Layer.getRGBA(visible.get(0).method_15442().color(), 0, 0, 0));
        assertEquals(List.of(0.f, 0.f, 1.f, 1.f), Layer.getRGBA(visible.get(0).method_15442().color(), 1, 0, 0));
    }

    @Test
    void mapsTileAtNegativeCellsAndCoverageMapsLoad() throws Exception {
        Files.deleteIfExists(CONFIG);
        writeMap("map.png");
        writeMap("cover.png");
        write("layers/test.json", "{\"height\": 100, \"color\": " + MAP + ", \"scale\": 2}, \"coverage\": " + COVER + ", \"add\": 0.5}}");
        write("layers.json", "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:test\"}]}");
        Launcher.start();
        Launcher.reload(pack);

        Layer layer = CloudLayers.layerManager.getVisibleLayers(world(6000, 0, 0), 0).get(0).method_15442();
        // -1 / 2 floors to cell -1, which tiles to the second pixel; -3 / 2 to -2, the first.
        assertEquals(1.f, Layer.getRGBA(layer.color(), -1, 0, 0).get(2));
        assertEquals(0.f, Layer.getRGBA(layer.color(), -3, 0, 0).get(2));
        assertEquals(2.5f, Layer.getValue(layer.coverage(), -1, 0, 0), 1e-6);
    }

    @Test
    void badLayerFilesAndOtherNamespacesAreSkipped() throws Exception {
        write("layers/good.json", "{\"height\": 100}");
        write("layers/bad.json", "{\"scale\": 3}");
        write("other:layers/good.json", "{\"height\": 200}");
        write("layers.json", "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:good\"}, {\"layer\": \"cloud_layers:bad\"}, {\"layer\": \"other:good\"}]}");
        LayerManager manager = new LayerManager();
        class_3300 resources = new class_3300(List.of(pack));
        manager.loadLayersWithinDirectory(resources, "layers");
        manager.setConditionsFromResources(resources);
        assertEquals(List.of(100.0), heights(manager.getVisibleLayers(world(6000, 0, 0), 0)));

        // An absent layers.json keeps the conditions; one that fails its codec empties them.
        Files.delete(pack.resolve("assets/cloud_layers/layers.json"));
        manager.setConditionsFromResources(resources);
        assertEquals(List.of(100.0), heights(manager.getVisibleLayers(world(6000, 0, 0), 0)));
        write("layers.json", "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:good\", \"time\": {\"start\": 0, \"end\": 30000}}]}");
        manager.setConditionsFromResources(resources);
        assertEquals(List.of(), manager.getVisibleLayers(world(6000, 0, 0), 0));
    }

    @Test
    void timeWindowsWrapAndFade() {
        LayerManager.Time night = new LayerManager.Time(23000, 1000);
        assertEquals(1, night.getVisibility(world(500, 0, 0), 0));
        assertEquals(0.5, night.getVisibility(world(23050, 0, 0), 0));
        assertEquals(0.5, night.getVisibility(world(24950, 0, 0), 0));
        assertEquals(0, night.getVisibility(world(12000, 0, 0), 0));
        assertEquals(1, new LayerManager.Time(0, 24000).getVisibility(world(12000, 0, 0), 0));
    }

    @Test
    void weatherSharesTakeThunderOutOfRain() {
        class_638 storm = world(6000, 1, 0.4f);
        assertEquals(0.6, new LayerManager.Weather(false, true, false).getVisibility(storm, 0), 1e-6);
        assertEquals(0, new LayerManager.Weather(true, false, false).getVisibility(storm, 0), 1e-6);
        assertEquals(1, new LayerManager.Weather(false, true, true).getVisibility(storm, 0), 1e-6);
    }

    @Test
    void customLayersReplaceTheConditionsWhenSwitchedOn() throws Exception {
        Files.deleteIfExists(CONFIG);
        Launcher.start();
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"useCustomLayers\": false", "\"useCustomLayers\": true"));
        write("layers/test.json", "{\"height\": 100}");
        write("layers.json", "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:test\"}]}");
        Launcher.start();
        Launcher.reload(pack);
        assertEquals(List.of(160.0, 256.0), heights(CloudLayers.layerManager.getVisibleLayers(world(6000, 0, 0), 0)));
    }

    @Test
    void configLayersUnpackColourThicknessAndIds() {
        CloudLayersConfig config = new CloudLayersConfig();
        ConfigurableLayer layer = new ConfigurableLayer("Low Clouds", 1, 160, new Appearance(-4, 12, 0xFF8000, 100, Appearance.ColorMap.OVERCAST),
                new CloudLayersConfig.Movement(), new CloudLayersConfig.Conditions());
        config.layers = List.of(layer, new ConfigurableLayer("", 11, 200, new Appearance(), new CloudLayersConfig.Movement(), new CloudLayersConfig.Conditions()));
        Map<class_2960, Layer> layers = config.getCustomLayers();

        Layer low = layers.get(CloudLayers.withCLNamespace("config/low_clouds"));
        assertEquals(156, low.height());
        assertEquals(4.f, low.thickness().right().get());
        assertEquals(List.of(1.f, 128 / 255.f, 0.f, 1.f), low.color().right().get());
        assertEquals(200, layers.get(CloudLayers.withCLNamespace("config/layer_11")).height());

        config.layers = List.of(layer, new ConfigurableLayer("low_clouds", 2, 100, new Appearance(), new CloudLayersConfig.Movement(), new CloudLayersConfig.Conditions()));
        assertThrows(IllegalStateException.class, config::getCustomLayers);
    }
}
