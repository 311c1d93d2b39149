// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.vertex;

/** A named vertex layout; nothing is uploaded. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode { QUADS }
}
