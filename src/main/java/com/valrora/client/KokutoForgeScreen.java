/*
 * Shows the forge menu as two tabs, blade and fists, with the fistTab flag choosing which half of
 * the server's status packet every part of the screen reads. The tick method picks the current
 * tab's action kind and checks from the cached status for this menu's position, then sets the
 * action button's visibility, label and enabled state. Pressing the button turns that same kind
 * into a request packet. The label layer draws the status lines from the top of the info pane
 * down, and pins either the busy session line or the checklist to the bottom, clipping the text so
 * the two never overlap.
 */
package com.valrora.client;

import com.valrora.forge.ForgeInfo;
import com.valrora.forge.KokutoForgeMenu;
import com.valrora.network.ValroRaNetwork;
import com.valrora.network.ForgeActionPacket;
import com.valrora.network.ForgeStatusPacket;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The forge's screen: a blade tab and a fists tab, each showing the status lines, progress
 * and the checks for the next action. The checks come from the server in the status packet.
 */
public class KokutoForgeScreen extends AbstractContainerScreen<KokutoForgeMenu> {

    /** The upgrade pane's text area, in screen pixels. */
    private static final int INFO_X = 56, INFO_WIDTH = 238, TEXT_WIDTH = INFO_WIDTH - 8,
            INFO_TOP = 25, INFO_BOTTOM = 153;

    /**
     * ARGB colours: PANEL's alpha of 0xF2 leaves the main panel slightly see-through, while the
     * others are fully opaque.
     */
    private static final int PANEL = 0xF2121016;
    private static final int PANEL_LIGHT = 0xFF221E28;
    private static final int EDGE = 0xFF4A3A52;
    private static final int SLOT_BACK = 0xFF0A090C;
    private static final int GOLD = 0xFFE0B04A;

    /**
     * False shows the blade tab. It is set by the tab buttons and by showFists, and rendering,
     * ticking and pressAction all read it again on each call.
     */
    private boolean fistTab;
    /**
     * Assigned in m_7856_ and then updated by the tick method.
     */
    private Button action;

    public KokutoForgeScreen(KokutoForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 300;
        this.f_97727_ = 238;
        // Pushes this label position 100 pixels past the panel's bottom edge (238 + 100 = 338),
        // below anything the panel draws.
        this.f_97731_ = this.f_97727_ + 100;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Tabs in the top-right corner, then the action button under the left pane.
        m_142416_(new Tab(this.f_97735_ + this.f_97726_ - 98, this.f_97736_ + 4, Component.m_237113_("Blade"), false));
        m_142416_(new Tab(this.f_97735_ + this.f_97726_ - 50, this.f_97736_ + 4, Component.m_237113_("Fists"), true));

        // At 6..50 by 116..134 the button sits inside the left pane, which spans x 4..52 and y
        // 22..140.
        this.action = m_142416_(Button.m_253074_(Component.m_237113_("Forge"),
                        button -> pressAction())
                .m_252987_(this.f_97735_ + 6, this.f_97736_ + 116, 44, 18)
                .m_253136_());
    }

    /** A tab switching the info pane between the blade and the fists. */
    private class Tab extends Button {
        private final boolean fists;

        Tab(int x, int y, Component label, boolean fists) {
            // The press only flips the outer flag; the next frame repaints both tabs from it, with
            // no other refresh needed.
            super(x, y, 46, 14, label, button -> KokutoForgeScreen.this.fistTab = fists,
                    Button.f_252438_);
            this.fists = fists;
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The selected tab stays gold whether or not it is hovered; the other tab lightens
            // only while hovered.
            boolean current = KokutoForgeScreen.this.fistTab == this.fists;
            boolean hovered = m_198029_();
            graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + this.f_93618_,
                    m_252907_() + this.f_93619_, current ? GOLD : hovered ? 0xFF7A6A82 : EDGE);
            graphics.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + this.f_93618_ - 1,
                    m_252907_() + this.f_93619_ - 1, current ? 0xFF35283A : hovered ? 0xFF261F2B : 0xFF161219);
            graphics.m_280653_(KokutoForgeScreen.this.f_96547_, m_6035_(),
                    m_252754_() + this.f_93618_ / 2, m_252907_() + 3,
                    current ? GOLD : hovered ? 0xFFE0D8E8 : 0xFF8A8094);
        }
    }

    /** Switches the info pane to the fists or back to the blade without waiting for a click. */
    public void showFists(boolean fists) {
        // Takes effect on the next frame, and the action button follows on the next tick.
        this.fistTab = fists;
    }

    private void pressAction() {
        ForgeStatusPacket status = ClientForgeStatus.get(this.f_97732_.pos());
        // With no status held for this position, a press sends nothing.
        if (status == null) {
            return;
        }
        int kind = fistTab ? status.fistAction() : status.bladeAction();
        // Any kind other than ritual, calm or awaken, including none, falls through to the current
        // tab's trial request.
        int request = kind == ForgeInfo.ACTION_RITUAL ? ForgeActionPacket.RITUAL
                : kind == ForgeInfo.ACTION_CALM ? ForgeActionPacket.CALM
                : kind == ForgeInfo.ACTION_AWAKEN ? ForgeActionPacket.AWAKEN
                : fistTab ? ForgeActionPacket.FIST_TRIAL : ForgeActionPacket.BLADE_TRIAL;
        ValroRaNetwork.sendForgeAction(new ForgeActionPacket(this.f_97732_.pos(), request));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();

        ForgeStatusPacket status = ClientForgeStatus.get(this.f_97732_.pos());
        // With no status the button is hidden and the check list is empty.
        int kind = status == null ? ForgeInfo.ACTION_NONE
                : fistTab ? status.fistAction() : status.bladeAction();
        List<ForgeStatusPacket.Check> checks = status == null ? List.of()
                : fistTab ? status.fistChecks() : status.bladeChecks();
        this.action.f_93624_ = kind != ForgeInfo.ACTION_NONE;
        // Labels follow the same mapping as pressAction, so the button always names the request it
        // would send.
        this.action.m_93666_(Component.m_237113_(kind == ForgeInfo.ACTION_RITUAL ? "Forge"
                : kind == ForgeInfo.ACTION_CALM ? "Calm"
                : kind == ForgeInfo.ACTION_AWAKEN ? "Awaken" : "Trial"));
        // Enabled only while the mode is 0 and every check passes. allMatch on an empty list is
        // true, so a tab with no checks is enabled whenever the forge is in mode 0.
        this.action.f_93623_ = status != null && status.mode() == 0
                && checks.stream().allMatch(ForgeStatusPacket.Check::ok);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        // A 1 px EDGE frame: the full rectangle is filled first and then covered, inset by one
        // pixel, by PANEL.
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, EDGE);
        graphics.m_280509_(x + 1, y + 1, x + this.f_97726_ - 1, y + this.f_97727_ - 1, PANEL);

        // Title bar gradient.
        graphics.m_280024_(x + 1, y + 1, x + this.f_97726_ - 1, y + 20, 0xFF2C1F30, 0xFF141017);

        // The left pane, and the info pane.
        graphics.m_280509_(x + 4, y + 22, x + 52, y + 140, PANEL_LIGHT);
        // The info pane spans x 54..296 and y 22..156, 2 to 4 px around the text area.
        graphics.m_280509_(x + INFO_X - 2, y + INFO_TOP - 3, x + this.f_97726_ - 4, y + INFO_BOTTOM + 3, PANEL_LIGHT);

        // The blade socket.
        graphics.m_280509_(x + 13, y + 31, x + 39, y + 57, 0xFF5A4060);
        graphics.m_280509_(x + 14, y + 32, x + 38, y + 56, SLOT_BACK);

        // Every slot: a ringed socket.
        for (var slot : this.f_97732_.f_38839_) {
            // Slot positions are relative to the panel origin; each 16×16 back gets a 1 px ring.
            graphics.m_280509_(x + slot.f_40220_ - 1, y + slot.f_40221_ - 1,
                    x + slot.f_40220_ + 17, y + slot.f_40221_ + 17, 0xFF3A3340);
            graphics.m_280509_(x + slot.f_40220_, y + slot.f_40221_,
                    x + slot.f_40220_ + 16, y + slot.f_40221_ + 16, SLOT_BACK);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The label layer draws relative to the panel origin, which is why INFO_X and INFO_TOP are
        // used here without adding x or y.
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 7, GOLD, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_("Blade").m_130940_(ChatFormatting.GRAY), 13, 24, 0xFFFFFFFF, false);
        graphics.m_280614_(this.f_96547_, Component.m_237113_("Offering").m_130940_(ChatFormatting.GRAY), 7, 64, 0xFFFFFFFF, false);

        ForgeStatusPacket status = ClientForgeStatus.get(this.f_97732_.pos());
        if (status == null) {
            graphics.m_280614_(this.f_96547_,
                    Component.m_237113_("The forge stirs...").m_130940_(ChatFormatting.DARK_GRAY),
                    INFO_X + 2, INFO_TOP + 1, 0xFFFFFFFF, false);
            return;
        }
        List<Component> lines = this.fistTab ? status.fistLines() : status.bladeLines();
        List<ForgeStatusPacket.Check> checks = this.fistTab ? status.fistChecks() : status.bladeChecks();
        float bar = this.fistTab ? status.fistBar() : status.bladeBar();

        // Text flows top-down from INFO_TOP; while the forge is busy its session line
        // sits fixed at the bottom.
        int textX = INFO_X + 2;
        int bottomTop = INFO_BOTTOM;
        if (status.mode() != 0) {
            // While busy the session line starts at 140, and its bar fills y 150..153. A negative
            // sessionBar hides the bar; 0.5 fills 115 of the 230 px.
            bottomTop = INFO_BOTTOM - 13;
            graphics.m_280614_(this.f_96547_, status.session(), textX, bottomTop, 0xFFFFFFFF, false);
            if (status.sessionBar() >= 0) {
                graphics.m_280509_(textX, bottomTop + 10, textX + TEXT_WIDTH, bottomTop + 13, 0xFF3A2A3A);
                graphics.m_280509_(textX, bottomTop + 10, textX + (int) (TEXT_WIDTH * status.sessionBar()), bottomTop + 13, 0xFFB03040);
            }
        } else if (!checks.isEmpty()) {
            // The checklist sits at the bottom of the pane; the text above it is clipped
            // to make room.
            bottomTop = Math.max(INFO_TOP + 30, INFO_BOTTOM - checks.size() * 9);
            int checkY = bottomTop;
            for (ForgeStatusPacket.Check check : checks) {
                // Example: 12 checks give bottomTop = max(55, 153 − 108) = 55, rows then fall at
                // 55, 64 … 145, and the twelfth row at 154 is dropped.
                if (checkY + 8 > INFO_BOTTOM) {
                    // Clip a row rather than print half a glyph into the pane's border.
                    break;
                }
                Component mark = Component.m_237113_(check.ok() ? "✔ " : "✘ ")
                        .m_130940_(check.ok() ? ChatFormatting.GREEN : ChatFormatting.RED);
                graphics.m_280614_(this.f_96547_, mark.m_6881_().m_7220_(check.label().m_6881_()
                        .m_130940_(check.ok() ? ChatFormatting.GRAY : ChatFormatting.WHITE)), textX, checkY, 0xFFFFFFFF, false);
                checkY += 9;
            }
            // A 1 px divider drawn 4 px above the checklist.
            graphics.m_280509_(textX, bottomTop - 4, textX + TEXT_WIDTH, bottomTop - 3, EDGE);
        }
        // Text runs from the top of the pane down and stops short of the checklist.
        int lineY = INFO_TOP;
        // Example: in mode 0 with no checks, textLimit is 148, so rows at 25 + 9k fit while k ≤
        // 12, giving 13 rows.
        int textLimit = bottomTop - 5;
        for (int i = 0; i < lines.size() && lineY + 8 <= textLimit; i++) {
            // Each status line wraps to 230 px, and every wrapped part takes one 9 px row.
            for (var part : this.f_96547_.m_92923_(lines.get(i), TEXT_WIDTH)) {
                if (lineY + 8 > textLimit) {
                    break;
                }
                graphics.m_280649_(this.f_96547_, part, textX, lineY, 0xFFFFFFFF, false);
                lineY += 9;
            }
            // A progress bar after the second line, underlined in gold once full.
            if (i == 1 && bar >= 0) {
                // Coloured like the first line.
                int color = rankColor(lines.get(0));
                // The bar follows the last drawn part of the second status line, and a negative
                // bar skips it. The dark 5 px track is drawn first, then a gradient of width 230 ×
                // bar, so 0.25 fills 57 px.
                graphics.m_280509_(textX, lineY, textX + TEXT_WIDTH, lineY + 5, 0xFF050406);
                graphics.m_280024_(textX, lineY, textX + (int) (TEXT_WIDTH * bar), lineY + 5, color, darker(color));
                // The gold underline sits on the sixth pixel row, just below the track.
                if (bar >= 1) {
                    graphics.m_280509_(textX, lineY + 5, textX + TEXT_WIDTH, lineY + 6, GOLD);
                }
                lineY += 9;
            }
        }
    }

    /** The colour of the line's style, or a muted default when it has none. */
    private static int rankColor(Component line) {
        // Takes the colour from the first line's style; a null line or a style with no colour
        // gives the muted default.
        var color = line == null ? null : line.m_7383_().m_131135_();
        // The style colour is plain RGB, so alpha is forced to opaque.
        return color == null ? 0xFF8A7A9A : 0xFF000000 | color.m_131265_();
    }

    private static int darker(int argb) {
        // Halves each channel and keeps full alpha: GOLD 0xFFE0B04A becomes 0xFF705825.
        int r = ((argb >> 16) & 0xFF) / 2, g = ((argb >> 8) & 0xFF) / 2, b = (argb & 0xFF) / 2;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: what is drawn before super lies beneath the container, and what is drawn
        // after it lies on top.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
