/*
 * Holds the user-editable cloud settings that AutoConfig stores under the name "cloud-layers" and
 * serves them through the ICloudLayersConfig getters. For custom layers, each ConfigurableLayer is
 * turned into a Layer and a LayerManager.Conditions entry that share one identifier, built from
 * the layer's name or, if the name is empty, its seed. All of those conditions are grouped under
 * the overworld key. Appearance, Movement and Conditions are plain nested settings objects that
 * these conversions read.
 */
package mod.lwhrvw.cloud_layers.config;

import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.stream.Collectors;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.annotation.ConfigEntry.BoundedDiscrete;
import me.shedaniel.autoconfig.annotation.ConfigEntry.Category;
import me.shedaniel.autoconfig.annotation.ConfigEntry.ColorPicker;
import me.shedaniel.autoconfig.annotation.ConfigEntry.Gui;

import mod.lwhrvw.cloud_layers.CloudLayers;
import mod.lwhrvw.cloud_layers.ICloudLayersConfig;
import mod.lwhrvw.cloud_layers.Layer;
import mod.lwhrvw.cloud_layers.LayerManager;

import net.minecraft.class_2960;
import net.minecraft.class_3532;

@Config(name = "cloud-layers")
public class CloudLayersConfig implements ConfigData, ICloudLayersConfig {

   public boolean enableMod = true;

   @ConfigEntry.BoundedDiscrete(min = -256, max = 256)
   @Gui.Tooltip
   public int heightOffset = 0;

   @Gui.Tooltip
   public boolean useWorldOffset = false;

   @Gui.Tooltip
   public boolean useWorldTime = true;

   @Gui.Tooltip
   @BoundedDiscrete(min = 0, max = 64)
   public int renderDistance = 0;

   public boolean useVanillaFog = false;

   @Category("custom_layers")
   @Gui.Tooltip
   public boolean useCustomLayers = false;

   @Category("custom_layers")
   public List<ConfigurableLayer> layers = List.of(
         new ConfigurableLayer("Lower", 11, 160, new Appearance(4, 12, 0xFFFFFF, 80, Appearance.ColorMap.NEW), new Movement(100, Direction.WEST, false), new Conditions()),
         new ConfigurableLayer("Upper", 12, 256, new Appearance(0, 8, 0xFFFFFF, 60, Appearance.ColorMap.OLD), new Movement(80, Direction.NORTH, false), new Conditions())
   );

   @Override
   public boolean isModEnabled() {
      return enableMod;
   }

   @Override
   public int getHeightOffset() {
      return heightOffset;
   }

   @Override
   public boolean useWorldOffset() {
      return useWorldOffset;
   }

   @Override
   public boolean useWorldTime() {
      return useWorldTime;
   }

   @Override
   public int getCloudRenderDistance() {
      return renderDistance;
   }

   @Override
   public boolean useVanillaFog() {
      return useVanillaFog;
   }

   @Override
   public Map<class_2960, Layer> getCustomLayers() {
      // Collectors.toMap throws IllegalStateException on duplicate keys. Two layers named "Top
      // Layer" and "top_layer" both become config/top_layer, and two unnamed layers with equal
      // seeds collide the same way.
      return layers.stream().collect(Collectors.toMap(ConfigurableLayer::genID, ConfigurableLayer::genLayer));
   }

   @Override
   public Map<class_2960, List<LayerManager.Conditions>> getCustomConditions() {
      // Every layer's conditions go under the overworld identifier only, in the same order as the
      // layers list.
      List<LayerManager.Conditions> overworld = layers.stream().map(ConfigurableLayer::genConditions).toList();
      return Map.of(class_2960.method_43902("minecraft", "overworld"), overworld);
   }

   @Override
   public boolean useCustomConditions() {
      return useCustomLayers;
   }

   /**
    * Movement.getVelocity uses this value to choose the axis and the sign of the drift.
    */
   public enum Direction {
      EAST,
      SOUTH,
      WEST,
      NORTH
   }

   public static class ConfigurableLayer {

      @Gui.Tooltip
      public String name;

      /**
       * The seed is hidden from the GUI. It both names unnamed layers and seeds the offset
       * generator in genLayer.
       */
      @Gui.Excluded
      public long seed;

      public int height;

      @Gui.CollapsibleObject
      @Gui.Tooltip
      public Appearance appearance;

      @Gui.CollapsibleObject
      @Gui.Tooltip
      public Movement movement;

      @Gui.CollapsibleObject
      @Gui.Tooltip
      public Conditions conditions;

      public ConfigurableLayer(String name, long seed, int height, Appearance appearance, Movement movement, Conditions conditions) {
         this.name = name;
         this.seed = seed;
         this.height = height;
         this.appearance = appearance;
         this.movement = movement;
         this.conditions = conditions;
      }

      /**
       * Defaults to an empty name, a random seed and height 192, with default appearance, movement
       * and conditions.
       */
      public ConfigurableLayer() {
         this("", new Random().nextLong(), 192, new Appearance(), new Movement(), new Conditions());
      }

      public class_2960 genID() {
         // An empty name falls back to the seed, so seed 42 yields config/layer_42.
         if (name.isEmpty()) {
            return CloudLayers.withCLNamespace("config/layer_" + seed);
         } else {
            // Only lower-casing and space replacement are applied, for example "My Clouds" becomes
            // config/my_clouds.
            String id = name.toLowerCase().replace(' ', '_');
            return CloudLayers.withCLNamespace("config/" + id);
         }
      }

      public Layer genLayer() {
         // Seeding with the layer's seed keeps offsetX and offsetZ stable for a given layer across
         // runs.
         Random random = new Random(seed);
         // Unpacks 0xRRGGBB into 0..1 channels, so 0xFFFFFF gives 1.0 for r, g and b.
         float r = ((appearance.color >> 16) & 255) / 255.0f;
         float g = ((appearance.color >> 8) & 255) / 255.0f;
         float b = ((appearance.color) & 255) / 255.0f;
         // Opacity is a percentage, so 80 becomes 0.8. It is then passed through
         // class_3532.method_15355 to form the fourth colour component.
         float alpha = appearance.opacity / 100.0f;
         List<Float> color = List.of(r, g, b, class_3532.method_15355(alpha));
         // nextInt with an origin and a bound draws from -5000 inclusive to 5000 exclusive.
         double offsetX = random.nextInt(-5000, 5000);
         double offsetZ = random.nextInt(-5000, 5000);
         double[] velocity = movement.getVelocity();
         // A negative thickness lowers the base by its magnitude, while Math.abs keeps the stored
         // thickness positive. Height 160 with thickness -4 yields base 156 and thickness 4.
         // OVERCAST layers get a plain colour, and the other options get a texture map from
         // getColorMap.
         return new Layer(height + Math.min(0, appearance.thickness), movement.skyboxMode, appearance.scale, List.of(offsetX, offsetZ), List.of(velocity[0], velocity[1]),
               appearance.texture == Appearance.ColorMap.OVERCAST ? Either.right(color) : Either.left(new Layer.TextureMap(appearance.getColorMap(), color, 0.0f, 1.0, List.of(0.0, 0.0), List.of(0.0, 0.0))),
               Either.right((float) Math.abs(appearance.thickness)), Either.right(1.0f));
      }

      public LayerManager.Conditions genConditions() {
         // Weather and time are always present here, so a configured layer never leaves either
         // condition unset.
         return new LayerManager.Conditions(this.genID(), Optional.of(new LayerManager.Weather(conditions.clearWeather, conditions.rainyWeather, conditions.stormyWeather)), Optional.of(new LayerManager.Time(conditions.startTime, conditions.endTime)));
      }
   }

   public static class Appearance {

      @Gui.Tooltip
      public int thickness;
      @BoundedDiscrete(min = 1, max = 64)
      public int scale;
      @ColorPicker
      public int color;
      @ConfigEntry.BoundedDiscrete(min = 0, max = 100)
      public int opacity;
      @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
      public ColorMap texture;

      public enum ColorMap {
         DEFAULT,
         NEW,
         OLD,
         OVERCAST
      }

      public Appearance(int thickness, int scale, int color, int opacity, ColorMap texture) {
         this.thickness = thickness;
         this.scale = scale;
         this.color = color;
         this.opacity = opacity;
         this.texture = texture;
      }

      public Appearance() {
         this(4, 12, 0xFFFFFF, 80, ColorMap.DEFAULT);
      }

      /**
       * OVERCAST reaches the default branch, but genLayer never calls this method for OVERCAST
       * layers.
       */
      public class_2960 getColorMap() {
         return switch (texture) {
            case DEFAULT -> class_2960.method_43902("minecraft", "textures/environment/clouds.png");
            case NEW -> CloudLayers.withCLNamespace("textures/new_clouds.png");
            case OLD -> CloudLayers.withCLNamespace("textures/old_clouds.png");
            default -> class_2960.method_43902("minecraft", "textures/environment/clouds.png");
         };
      }
   }

   public static class Movement {

      public int speed;
      @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
      public Direction direction;
      @Gui.Tooltip
      public boolean skyboxMode;

      public Movement(int speed, Direction direction, boolean skyboxMode) {
         this.speed = speed;
         this.direction = direction;
         this.skyboxMode = skyboxMode;
      }

      public Movement() {
         this(100, Direction.WEST, false);
      }

      public double[] getVelocity() {
         // Speed is a percentage of 0.6, so 100 gives 0.6 and 80 gives 0.48 on the chosen axis.
         double actualSpeed = 0.6 * speed * 0.01;
         // X comes first and Z second, and WEST and NORTH are negative. The switch covers every
         // Direction constant, so no default branch is needed.
         return switch (direction) {
            case EAST -> new double[] { actualSpeed, 0.0 };
            case SOUTH -> new double[] { 0.0, actualSpeed };
            case WEST -> new double[] { -actualSpeed, 0.0 };
            case NORTH -> new double[] { 0.0, -actualSpeed };
         };
      }
   }

   public static class Conditions {

      public boolean clearWeather;
      public boolean rainyWeather;
      public boolean stormyWeather;

      @ConfigEntry.BoundedDiscrete(min = 0, max = 24000)
      public int startTime;

      @ConfigEntry.BoundedDiscrete(min = 0, max = 24000)
      public int endTime;

      public Conditions() {
         // By default the layer shows in every weather and across the whole 0 to 24000 time range.
         this(true, true, true, 0, 24000);
      }

      public Conditions(boolean clearWeather, boolean rainyWeather, boolean stormyWeather, int startTime, int endTime) {
         this.clearWeather = clearWeather;
         this.rainyWeather = rainyWeather;
         this.stormyWeather = stormyWeather;
         this.startTime = startTime;
         this.endTime = endTime;
      }
   }

}
