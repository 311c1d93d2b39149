// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.api.helpers;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class RendererHelper {
    /** The border is not drawn; the text is drawn (and so recorded) once. */
    public static void drawStringWithBorder(Font font, GuiGraphics graphics, Component text, int x, int y, int color) {
        graphics.m_280614_(font, text, x, y, color, false);
    }
}
