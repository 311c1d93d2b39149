// Stand-in for Mojang DataFixerUpper (not the real class): only what ValroRa calls.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import java.util.function.Function;

/** Builds a codec that reads a JSON object's fields and hands them to a constructor. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> {}

    public static final class Instance<O> {
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) { return new Products.P1<>(t1); }
    }

    private final Function<JsonObject, F> decoder;

    public RecordCodecBuilder(Function<JsonObject, F> decoder) { this.decoder = decoder; }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return json -> record.decoder.apply(json.getAsJsonObject());
    }

    /** The same fields, turned into something else. */
    public <R> RecordCodecBuilder<O, R> map(Function<F, R> function) {
        return new RecordCodecBuilder<>(decoder.andThen(function));
    }
}
