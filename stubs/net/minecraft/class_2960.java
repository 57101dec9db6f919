// Stand-in for Minecraft's Identifier.
package net.minecraft;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public record class_2960(String method_12836, String method_12832) {
    public static final Codec<class_2960> field_25139 = json -> {
        if (!(json instanceof JsonPrimitive p && p.isString())) return DataResult.error();
        String id = p.getAsString();
        int colon = id.indexOf(':');
        return DataResult.success(colon < 0 ? method_43902("minecraft", id) : method_43902(id.substring(0, colon), id.substring(colon + 1)));
    };

    /**
     * Accepts any strings, whereas Identifier throws on characters outside its allowed set.
     */
    public static class_2960 method_43902(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return method_12836 + ":" + method_12832;
    }
}
