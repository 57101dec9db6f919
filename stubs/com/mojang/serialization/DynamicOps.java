// Stand-in for DataFixerUpper's DynamicOps (not served): turns a tree of type T into Gson's.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T input);
}
