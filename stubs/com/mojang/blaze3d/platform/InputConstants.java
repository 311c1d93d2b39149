// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final Key f_84822_ = new Key(Type.KEYSYM, -1); // UNKNOWN

    public enum Type { KEYSYM }

    public record Key(Type type, int value) {
        public int m_84873_() { return value; } // getValue
    }
}
