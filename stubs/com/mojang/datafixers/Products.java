// Stand-in for Mojang DataFixerUpper (not the real class): only what ValroRa calls.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public interface Products {
    final class P1<F, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) { this.t1 = t1; }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Object instance, Function<T1, R> function) {
            // Ignores instance; DataFixerUpper maps through it.
            return (App<F, R>) ((RecordCodecBuilder<?, T1>) t1).map(function);
        }
    }
}
