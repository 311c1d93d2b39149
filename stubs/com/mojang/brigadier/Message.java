// Stand-in for Mojang Brigadier (not the real class): only what ValroRa calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
