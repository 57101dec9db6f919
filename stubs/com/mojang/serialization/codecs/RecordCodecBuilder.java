// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public record RecordCodecBuilder<O, F>(MapCodec<F> codec) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public record Group<O, C>(Function<C, Function<Object[], O>> caller, RecordCodecBuilder<O, ?>... fields) {
        /**
         * instance is ignored, and the codec only decodes, calling the constructor once every
         * field has decoded. DataFixerUpper's record codecs also encode each field through its
         * getter.
         */
        public Codec<O> apply(Instance<O> instance, C constructor) {
            return json -> {
                if (!(json instanceof JsonObject object)) return DataResult.error();
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    DataResult<?> result = fields[i].codec().decode(object);
                    if (result.result().isEmpty()) return DataResult.error();
                    values[i] = result.result().get();
                }
                return DataResult.success(caller.apply(constructor).apply(values));
            };
        }
    }

    public static final class Instance<O> {
        public <A, B> Group<O, BiFunction<A, B, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new Group<>(f -> v -> f.apply((A) v[0], (B) v[1]), a, b);
        }

        public <A, B, C> Group<O, Function3<A, B, C, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new Group<>(f -> v -> f.apply((A) v[0], (B) v[1], (C) v[2]), a, b, c);
        }

        public <A, B, C, D, E, G> Group<O, Function6<A, B, C, D, E, G, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g) {
            return new Group<>(f -> v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5]), a, b, c, d, e, g);
        }

        public <A, B, C, D, E, G, H, I> Group<O, Function8<A, B, C, D, E, G, H, I, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g,
                RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i) {
            return new Group<>(f -> v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5], (H) v[6], (I) v[7]), a, b, c, d, e, g, h, i);
        }
    }
}
