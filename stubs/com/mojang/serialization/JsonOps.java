// Stand-in for DataFixerUpper's JsonOps (not served): the ops of Gson trees.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    @Override
    public JsonElement toJson(JsonElement input) {
        return input;
    }
}
