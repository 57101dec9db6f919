// Stand-in for Cloth Config's AutoConfig GsonConfigSerializer.
package me.shedaniel.autoconfig.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public class GsonConfigSerializer<T extends ConfigData> {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    private final Class<T> configClass;

    public GsonConfigSerializer(Config definition, Class<T> configClass) {
        // Relative to the working directory; AutoConfig resolves against Fabric Loader's config
        // directory.
        this.file = Path.of("config", definition.name() + ".json");
        this.configClass = configClass;
    }

    public void serialize(T config) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, gson.toJson(config));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the file, or writes the defaults when it is absent. */
    public T deserialize() {
        try {
            if (Files.exists(file)) return gson.fromJson(Files.readString(file), configClass);
            T config = configClass.getDeclaredConstructor().newInstance();
            serialize(config);
            return config;
        } catch (IOException | ReflectiveOperationException e) {
            // Failures surface as IllegalStateException, not AutoConfig's SerializationException.
            throw new IllegalStateException(e);
        }
    }
}
