// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = new Default(false, false); // NORMAL
    TooltipFlag f_256730_ = new Default(true, false);  // ADVANCED

    /** isAdvanced */
    boolean m_7050_();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override public boolean m_7050_() { return advanced; }
    }
}
