// Stand-in for Mine Mine no Mi (not the real class): its player stats screen, showing the stats as plain lines.
package xyz.pixelatedw.mineminenomi.ui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import xyz.pixelatedw.mineminenomi.data.entity.devilfruit.DevilFruitCapability;
import xyz.pixelatedw.mineminenomi.data.entity.haki.HakiCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

public class PlayerStatsScreen extends Screen {
    private final List<Component> lines;

    private PlayerStatsScreen(List<Component> lines) {
        super(Component.m_237113_("Player Stats"));
        this.lines = lines;
    }

    /** Opens the screen with the player's own stats, as its capabilities hold them. */
    public static void open(Player player) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_("Doriki: " + Math.round(
                EntityStatsCapability.get(player).map(EntityStatsCapability::getDoriki).orElse(0.0))));
        lines.add(Component.m_237113_("Busoshoku Haki: " + Math.round(
                HakiCapability.get(player).map(HakiCapability::getBusoshokuHakiExp).orElse(0f))));
        AkumaNoMiItem fruit = DevilFruitCapability.get(player).map(DevilFruitCapability::getDevilFruit).orElse(null);
        lines.add(Component.m_237113_("Devil Fruit: ").m_7220_(fruit == null
                ? Component.m_237113_("none") : fruit.m_7626_(ItemStack.f_41583_)));
        Minecraft.m_91087_().m_91152_(new PlayerStatsScreen(lines));
    }

    /** Opens the screen with stats as the server sends them. */
    public static void open(double doriki, boolean busoshoku, int busoshokuLevel, boolean kenbunshoku,
            int kenbunshokuLevel, boolean haoshoku, boolean devilFruit, int bounty, boolean logia) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_("Doriki: " + Math.round(doriki)));
        if (busoshoku) lines.add(Component.m_237113_("Busoshoku Haki: " + busoshokuLevel));
        if (kenbunshoku) lines.add(Component.m_237113_("Kenbunshoku Haki: " + kenbunshokuLevel));
        if (haoshoku) lines.add(Component.m_237113_("Haoshoku Haki"));
        if (devilFruit) lines.add(Component.m_237113_(logia ? "Devil Fruit: Logia" : "Devil Fruit"));
        if (bounty > 0) lines.add(Component.m_237113_("Bounty: " + bounty));
        Minecraft.m_91087_().m_91152_(new PlayerStatsScreen(lines));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        int y = 40;
        for (Component line : lines) {
            graphics.m_280614_(this.f_96547_, line, this.f_96543_ / 2 - 100, y, 0xFFFFFF, false);
            y += 12;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
