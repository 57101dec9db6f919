/*
 * Sets up the client side of the mod and rebuilds its cloud data whenever it is asked to.
 * onInitializeClient registers the AutoConfig holder, stores its config in the static config
 * field, and sends both a config save and a client resource reload to the same reload routine. The
 * renderer and the mixin read config and both managers statically. config stays null until
 * onInitializeClient has run, so nothing may draw before that. reload must gather the texture maps
 * only after both layer sources have loaded.
 */
package mod.lwhrvw.cloud_layers;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client entrypoint. Holds the config and the layer and texture map managers.
 */
public class CloudLayers implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("cloud_layers");
    public static final LayerManager layerManager = new LayerManager();
    public static final MapManager mapManager = new MapManager();
    public static ICloudLayersConfig config;

    /**
     * Returns cloud_layers:path.
     */
    public static class_2960 withCLNamespace(String path) {
        return class_2960.method_43902("cloud_layers", path);
    }

    /**
     * Registers the config and reloads the layers on a save and on a resource reload.
     */
    @Override
    public void onInitializeClient() {
        ConfigHolder<CloudLayersConfig> holder = AutoConfig.register(CloudLayersConfig.class, GsonConfigSerializer::new);
        config = holder.getConfig();
        holder.registerSaveListener((savedHolder, savedConfig) -> {
            // A save brings no resource manager of its own, so the reload uses the client's
            // current one and custom layers take effect at once.
            reload(class_310.method_1551().method_1478());
            return class_1269.field_5812;
        });

        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return withCLNamespace("layers");
            }

            @Override
            public void method_14491(class_3300 manager) {
                reload(manager);
            }
        });
    }

    /**
     * Loads the layers and conditions of the resources, then the config's if on, then their maps.
     */
    public static void reload(class_3300 manager) {
        layerManager.clearLayers();
        layerManager.loadLayersWithinDirectory(manager, "layers");
        layerManager.setConditionsFromResources(manager);

        if (config.useCustomConditions()) {
            layerManager.loadLayers(config.getCustomLayers());
            layerManager.setConditions(config.getCustomConditions());
        }

        // Maps are taken from layerManager after the config's layers are in, so their textures are
        // gathered as well.
        mapManager.clearTextureMaps();
        mapManager.addTextureMaps(layerManager.getTextureMaps());
        mapManager.loadTextureMaps(manager);
    }
}
