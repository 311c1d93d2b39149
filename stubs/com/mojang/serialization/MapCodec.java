// Stand-in for Mojang DataFixerUpper (not the real class): only what ValroRa calls.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** A named field of a JSON object, read with a codec. */
public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public A decode(JsonObject json) {
        if (!json.has(name)) throw new IllegalArgumentException("No key " + name + " in " + json);
        return codec.decodeJson(json.get(name));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        // Getter dropped; DataFixerUpper keeps it for encoding.
        return new RecordCodecBuilder<>(this::decode);
    }
}
