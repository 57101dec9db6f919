/*
 * Gives Mod Menu a factory that builds AutoConfig's screen for CloudLayersConfig over the parent
 * screen. Saving from that screen reaches the save listener that CloudLayers registers.
 */
package mod.lwhrvw.cloud_layers.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfig;

/**
 * Gives Mod Menu the config screen.
 */
public class ModMenuIntegration implements ModMenuApi {
   @Override
   public ConfigScreenFactory<?> getModConfigScreenFactory() {
      return parent -> AutoConfig.getConfigScreen(CloudLayersConfig.class, parent).get();
   }
}
