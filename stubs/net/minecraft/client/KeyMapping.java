// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named key binding: pressing its key counts a click that consumeClick takes back. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private InputConstants.Key key;
    private int clickCount;

    /**
     * The category is ignored here, unlike Minecraft, which stores it with the mapping.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.key = new InputConstants.Key(InputConstants.Type.KEYSYM, keyCode);
        ALL.put(name, this);
    }

    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void m_90848_(InputConstants.Key key) { // setKey
        this.key = key;
    }

    public boolean m_90862_() { // isUnbound
        return key.equals(InputConstants.f_84822_);
    }

    // ----- stand-in: the launcher binds and presses keys -----

    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    public void bind(int keyCode) {
        m_90848_(new InputConstants.Key(InputConstants.Type.KEYSYM, keyCode));
    }

    /** Presses this mapping's key (counted by every mapping on that key). False when it is unbound. */
    public boolean press() {
        return !m_90862_() && click(key.value());
    }

    /** A key press: one click for each mapping bound to the key. */
    public static boolean click(int keyCode) {
        boolean any = false;
        for (KeyMapping mapping : ALL.values())
            if (!mapping.m_90862_() && mapping.key.value() == keyCode) {
                mapping.clickCount++;
                any = true;
            }
        return any;
    }
}
