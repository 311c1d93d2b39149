// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The client's own player: the server player's twin (same id), sharing its inventory so the held items
 * match. {@link #syncFromServer()} copies where it stands.
 */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    public final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_36316_());
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
        m_20234_(serverPlayer.m_19879_());
        syncFromServer();
    }

    /** Stand-in: position, look and body turn from the server player. */
    public void syncFromServer() {
        m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(),
                serverPlayer.m_146908_(), serverPlayer.m_146909_());
        f_20883_ = serverPlayer.f_20883_;
    }

    @Override
    public Inventory m_150109_() {
        // Minecraft's client player keeps its own inventory, synced by packets; here it is the
        // server player's very object.
        return serverPlayer.m_150109_();
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return serverPlayer.m_6844_(slot);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        serverPlayer.m_8061_(slot, stack);
    }

    /** closeContainer: the server closes its menu too; the screen goes. */
    @Override
    public void m_6915_() {
        serverPlayer.m_6915_();
        super.m_6915_();
        minecraft.m_91152_(null);
    }
}
