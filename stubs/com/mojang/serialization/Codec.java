// Stand-in for DataFixerUpper's Codec: decodes Gson trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Every error here is DataResult.error() with no message, while DataFixerUpper's error results
     * carry one.
     */
    Codec<Boolean> BOOL = json -> json instanceof JsonPrimitive p && p.isBoolean() ? DataResult.success(p.getAsBoolean()) : DataResult.error();
    Codec<Double> DOUBLE = json -> number(json, Number::doubleValue);
    Codec<Float> FLOAT = json -> number(json, Number::floatValue);

    DataResult<A> decode(JsonElement json);

    /**
     * ops is ignored and the Gson tree is decoded directly. DataFixerUpper's parse reads the input
     * through the DynamicOps it is given.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return decode(input);
    }

    private static <N> DataResult<N> number(JsonElement json, Function<Number, N> convert) {
        return json instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(convert.apply(p.getAsNumber())) : DataResult.error();
    }

    static Codec<Integer> intRange(int min, int max) {
        return json -> {
            DataResult<Integer> result = number(json, Number::intValue);
            return result.result().filter(i -> i < min || i > max).isPresent() ? DataResult.error() : result;
        };
    }

    static <L, R> Codec<Either<L, R>> either(Codec<L> left, Codec<R> right) {
        return json -> {
            Optional<L> l = left.decode(json).result();
            Optional<R> r = right.decode(json).result();
            return l.isPresent() ? DataResult.success(Either.left(l.get()))
                    : r.isPresent() ? DataResult.success(Either.right(r.get())) : DataResult.error();
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return json -> {
            if (!(json instanceof JsonObject object)) return DataResult.error();
            Map<K, V> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Optional<K> key = keyCodec.decode(new JsonPrimitive(entry.getKey())).result();
                Optional<V> value = valueCodec.decode(entry.getValue()).result();
                if (key.isEmpty() || value.isEmpty()) return DataResult.error();
                map.put(key.get(), value.get());
            }
            return DataResult.success(map);
        };
    }

    default Codec<List<A>> listOf() {
        return json -> {
            if (!(json instanceof JsonArray array)) return DataResult.error();
            List<A> list = new ArrayList<>();
            for (JsonElement element : array) {
                Optional<A> value = decode(element).result();
                if (value.isEmpty()) return DataResult.error();
                list.add(value.get());
            }
            return DataResult.success(list);
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)) : DataResult.error();
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)).result().map(a -> DataResult.success(Optional.of(a)))
                .orElse(DataResult.error()) : DataResult.success(Optional.empty());
    }
}
