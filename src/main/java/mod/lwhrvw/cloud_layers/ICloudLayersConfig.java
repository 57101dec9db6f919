/*
 * Declares the settings that reload and the renderer read. reload asks for getCustomLayers and
 * getCustomConditions only when useCustomConditions returns true.
 */
package mod.lwhrvw.cloud_layers;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * The settings the mod reads, whatever holds them.
 */
public interface ICloudLayersConfig {
    boolean isModEnabled();

    int getHeightOffset();

    boolean useWorldOffset();

    boolean useWorldTime();

    int getCloudRenderDistance();

    boolean useVanillaFog();

    Map<class_2960, Layer> getCustomLayers();

    Map<class_2960, List<LayerManager.Conditions>> getCustomConditions();

    boolean useCustomConditions();
}
