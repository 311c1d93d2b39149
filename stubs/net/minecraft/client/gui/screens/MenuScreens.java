// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The screen for each menu type. */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) { // register
        // A second registration for a type replaces the first here, unlike Minecraft, which throws
        // IllegalStateException on a duplicate.
        SCREENS.put(type, constructor);
    }

    /** Forge: the screen constructor for a menu type, if one is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(
            MenuType<T> type, Minecraft minecraft, int containerId, Component title) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    /**
     * create: opens the menu's screen for the local player. The menu is the player's open menu when it has
     * this id (Forge's opening made it from the server's extra data), else a fresh one of the type.
     */
    public static <T extends AbstractContainerMenu> void m_96201_(MenuType<T> type, Minecraft minecraft, int containerId,
                                                                  Component title) {
        getScreenFactory(type, minecraft, containerId, title).ifPresent(factory -> {
            LocalPlayer player = minecraft.f_91074_;
            @SuppressWarnings("unchecked")
            T menu = player.f_36096_ != player.f_36095_ && player.f_36096_.f_38840_ == containerId
                    ? (T) player.f_36096_ : type.m_39985_(containerId, player.m_150109_());
            Screen screen = factory.m_96214_(menu, player.m_150109_(), title);
            player.f_36096_ = menu;
            minecraft.m_91152_(screen);
        });
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U m_96214_(T menu, Inventory inventory, Component title); // create
    }
}
