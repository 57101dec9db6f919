// Stand-in for Cloth Config's AutoConfig.
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public final class AutoConfig {
    public static <T extends ConfigData> ConfigHolder<T> register(Class<T> configClass, ConfigSerializer.Factory<T> factory) {
        return new ConfigHolder<>(factory.create(configClass.getAnnotation(Config.class), configClass));
    }
}
