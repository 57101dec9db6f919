// Stand-in for Minecraft's ResourceFinder.
package net.minecraft;

import java.util.Map;

public record class_7654(String directory) {
    public static class_7654 method_45114(String directory) {
        return new class_7654(directory);
    }

    public Map<class_2960, class_3298> method_45113(class_3300 manager) {
        return manager.method_14488(directory, id -> id.method_12832().endsWith(".json"));
    }

    public class_2960 method_45115(class_2960 path) {
        String name = path.method_12832();
        return class_2960.method_43902(path.method_12836(), name.substring(directory.length() + 1, name.length() - 5));
    }
}
