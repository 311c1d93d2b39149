// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * This declares no getMenu, unlike Minecraft's interface.
 */
public interface MenuAccess<T extends AbstractContainerMenu> {
}
