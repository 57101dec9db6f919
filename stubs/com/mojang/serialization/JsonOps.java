// Stand-in for DataFixerUpper's JsonOps: the ops of Gson trees, the only ones the mod uses.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();
}
