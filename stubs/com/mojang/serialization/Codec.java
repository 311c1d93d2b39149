// Stand-in for Mojang DataFixerUpper (not the real class): only what ValroRa calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** Decodes values from JSON (the only format the stand-in reads). */
@FunctionalInterface
public interface Codec<A> {
    /** Stand-in decode: the value the JSON describes; throws an unchecked exception when it can't. */
    A decodeJson(JsonElement json);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            // Ignores ops, unlike DataFixerUpper: JSON input only.
            return DataResult.success(decodeJson((JsonElement) input));
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }
}
