// Stand-in for DataFixerUpper's Codec: decodes and encodes one type through JSON.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Codec<A> {
    /** Stand-in only: reads a value from JSON. */
    DataResult<A> decodeJson(JsonElement json);

    /** Stand-in only: writes a value as JSON. */
    DataResult<JsonElement> encodeJson(A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return input == null ? DataResult.error(() -> "No input") : decodeJson(ops.toJson(input));
    }

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, DataResult<JsonElement>> encoder) {
        return new Codec<>() {
            public DataResult<A> decodeJson(JsonElement json) { return decoder.apply(json); }
            public DataResult<JsonElement> encodeJson(A value) { return encoder.apply(value); }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return of(json -> {
            if (json == null || !json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<A> r = element.decodeJson(e);
                if (r.isError()) return DataResult.error(() -> r.errorMessage().orElse("") + " in list");
                out.add(r.result().orElse(null));
            }
            return DataResult.success(List.copyOf(out));
        }, list -> {
            JsonArray array = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = element.encodeJson(a);
                if (r.isError()) return r;
                array.add(r.getOrThrow());
            }
            return DataResult.success(array);
        });
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(json -> decodeJson(json).flatMap(a -> to.apply(a).map(s -> (S) s)), s -> encodeJson(from.apply(s)));
    }

    private static <N> Codec<N> number(Function<Number, N> convert) {
        return of(json -> {
            if (json != null && json.isJsonPrimitive()) {
                JsonPrimitive p = json.getAsJsonPrimitive();
                if (p.isNumber()) return DataResult.success(convert.apply(p.getAsNumber()));
                if (p.isBoolean()) return DataResult.success(convert.apply(p.getAsBoolean() ? 1 : 0));
            }
            return DataResult.error(() -> "Not a number: " + json);
        }, n -> DataResult.success(new JsonPrimitive((Number) n)));
    }

    Codec<Integer> INT = number(Number::intValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Boolean> BOOL = of(json -> {
        if (json != null && json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            // This reads numbers with intValue() != 0, whereas DataFixerUpper's JsonOps uses
            // byteValue() != 0, so 256 decodes as true here but false with JsonOps.
            if (p.isNumber()) return DataResult.success(p.getAsNumber().intValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + json);
    }, b -> DataResult.success(new JsonPrimitive(b)));
    Codec<String> STRING = of(json -> {
        // This accepts numbers as strings, whereas JsonOps accepts them only in its compressed
        // form.
        if (json != null && json.isJsonPrimitive() && (json.getAsJsonPrimitive().isString() || json.getAsJsonPrimitive().isNumber())) {
            return DataResult.success(json.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + json);
    }, s -> DataResult.success(new JsonPrimitive(s)));
}
