/*
 * Draws a fixed, centred list of every curse type. A white title comes first. Below it, each type
 * gets its signed label in the type's chat colour, with its origin in grey under the label.
 */
package com.valrora.test;

import com.valrora.curse.CurseType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * For the screenshot driver: every curse, its symbol and name in its colour, and where it comes from.
 */
final class CurseShowcaseScreen extends Screen {

    CurseShowcaseScreen() {
        super(Component.m_237113_("Curses"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int centre = this.f_96543_ / 2;
        // Rows are 22 pixels apart, and the block is centred, lifted 14 pixels and never placed
        // above y = 8. With a height of 240 and ten types, (240 − 220) / 2 − 14 = −4, which clamps
        // to 8.
        int y = Math.max(8, (this.f_96544_ - CurseType.values().length * 22) / 2 - 14);
        graphics.m_280653_(this.f_96547_, this.f_96539_, centre, y, 0xFFFFFF);
        for (CurseType type : CurseType.values()) {
            y += 22;
            graphics.m_280653_(this.f_96547_, Component.m_237113_(type.signed()), centre, y, type.chat);
            graphics.m_280653_(this.f_96547_, Component.m_237113_(type.origin), centre, y + 10, 0xA0A0A0);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
