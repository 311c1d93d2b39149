// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.core;

import java.util.function.Supplier;

/** A registry entry; Forge lets it be used as a Supplier. */
public interface Holder<T> extends Supplier<T> {
    T m_203334_(); // value

    @Override default T get() { return m_203334_(); }

    static <T> Holder<T> m_205709_(T value) { return () -> value; } // direct

    class Reference<T> implements Holder<T> {
        private final T value;

        /**
         * Just wraps a value; the game's Reference belongs to a registry key and throws from
         * value() while unbound.
         */
        public Reference(T value) { this.value = value; }

        @Override public T m_203334_() { return value; }
    }
}
