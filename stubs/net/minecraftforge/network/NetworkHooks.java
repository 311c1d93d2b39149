// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa and the host call.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private static int containerCounter;

    /**
     * Opens the provider's menu on the server; when the player is the local client's, the client builds its own
     * menu from the extra data (IForgeMenuType) and opens the screen registered for the menu type.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        // Forge throws when this data passes 32600 bytes; nothing checks the size here.
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        // Forge also posts PlayerContainerEvent.Open here.
        player.f_36096_ = menu;
        ServerPlayer local = NetworkRegistry.localPlayer;
        if (local == null || !local.m_20148_().equals(player.m_20148_())) return;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer client = minecraft.f_91074_;
        MenuType<?> type = menu.m_6772_();
        client.f_36096_ = type.create(id, client.m_150109_(), extraData);
        MenuScreens.m_96201_(type, minecraft, id, provider.m_5446_());
    }
}
