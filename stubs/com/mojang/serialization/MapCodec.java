// Stand-in for DataFixerUpper's MapCodec.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject object);

    /** Gives the default when the field is missing or does not decode. */
    default MapCodec<A> orElse(A value) {
        return object -> {
            DataResult<A> result = decode(object);
            return result.result().isPresent() ? result : DataResult.success(value);
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }
}
