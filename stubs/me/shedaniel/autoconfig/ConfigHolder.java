// Stand-in for Cloth Config's AutoConfig ConfigHolder: the loaded config.
package me.shedaniel.autoconfig;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.autoconfig.event.ConfigSerializeEvent;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

public class ConfigHolder<T extends ConfigData> {
    private final GsonConfigSerializer<T> serializer;
    private final T config;
    private final List<ConfigSerializeEvent.Save<T>> saveListeners = new ArrayList<>();

    ConfigHolder(GsonConfigSerializer<T> serializer) {
        this.serializer = serializer;
        this.config = serializer.deserialize();
    }

    public T getConfig() {
        return config;
    }

    public void save() {
        serializer.serialize(config);
        // Ignores listener results; in AutoConfig, a listener returning FAIL cancels the save.
        saveListeners.forEach(listener -> listener.onSave(this, config));
    }

    public void registerSaveListener(ConfigSerializeEvent.Save<T> listener) {
        saveListeners.add(listener);
    }
}
