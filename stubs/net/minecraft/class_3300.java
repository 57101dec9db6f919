// Stand-in for Minecraft's ResourceManager: pack folders, bottom to top; the top one wins.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public record class_3300(List<Path> packs) {
    public Optional<class_3298> method_14486(class_2960 id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            Path file = packs.get(i).resolve("assets").resolve(id.method_12836()).resolve(id.method_12832());
            if (Files.isRegularFile(file)) return Optional.of(new class_3298(file));
        }
        return Optional.empty();
    }

    public InputStream open(class_2960 id) throws IOException {
        return method_14486(id).orElseThrow(FileNotFoundException::new).method_14482();
    }

    /** Finds the files below startingPath in every namespace whose ids pass the predicate. */
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> predicate) {
        Map<class_2960, class_3298> found = new HashMap<>();
        for (Path pack : packs) {
            Path assets = pack.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> files = Files.walk(assets)) {
                files.filter(Files::isRegularFile).map(assets::relativize).filter(f -> f.getNameCount() > 1).forEach(f -> {
                    // Path.toString uses the platform separator, so on Windows these paths contain
                    // backslashes, unlike ResourceManager ids, which always use slashes.
                    class_2960 id = class_2960.method_43902(f.getName(0).toString(), f.subpath(1, f.getNameCount()).toString());
                    if (id.method_12832().startsWith(startingPath + "/") && predicate.test(id)) found.put(id, new class_3298(assets.resolve(f)));
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
