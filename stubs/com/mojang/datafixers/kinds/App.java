// Stand-in for Mojang DataFixerUpper (not the real class): only what ValroRa calls.
package com.mojang.datafixers.kinds;

/** A value of type A wrapped in the container F. */
public interface App<F, A> {
}
