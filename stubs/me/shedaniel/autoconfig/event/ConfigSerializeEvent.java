// Stand-in for Cloth Config's AutoConfig ConfigSerializeEvent.
package me.shedaniel.autoconfig.event;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.ConfigHolder;

import net.minecraft.class_1269;

public interface ConfigSerializeEvent {
    interface Save<T extends ConfigData> {
        class_1269 onSave(ConfigHolder<T> holder, T config);
    }
}
