// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

/**
 * Records what a screen draws: every string, image and item with its position on screen (after the
 * pose), and the tooltip. Fills and gradients only count.
 */
public class GuiGraphics {
    public record Drawn(int x, int y, String what) {}

    private final Minecraft minecraft;
    private final MultiBufferSource buffers;
    private final PoseStack pose = new PoseStack();
    public final List<Drawn> drawn = new ArrayList<>();
    public final List<String> tooltip = new ArrayList<>();
    public int fills;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
    }

    public PoseStack m_280168_() { // pose
        return pose;
    }

    private void record(int x, int y, String what) {
        Vector4f at = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0, 1));
        drawn.add(new Drawn(Math.round(at.x()), Math.round(at.y()), what));
    }

    private int text(Font font, String text, int x, int y) {
        record(x, y, "\"" + text + "\"");
        return x + font.m_92895_(text);
    }

    /**
     * Color and shadow are ignored: only the text and its transformed position are recorded,
     * nothing is drawn.
     */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { // drawString
        return text(font, text.getString(), x, y);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        return text(font, text, x, y);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { // drawString
        return text(font, Font.text(text), x, y);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { // drawCenteredString
        text(font, text.getString(), centerX - font.m_92852_(text) / 2, y);
    }

    /**
     * Nothing is drawn, unlike Minecraft, which fills the rectangle with the color; the call only
     * raises the count.
     */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) { // fill
        fills++;
    }

    public void m_280024_(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) { // fillGradient
        fills++;
    }

    /**
     * Only the texture path and on-screen size are recorded; the UV region and texture size are
     * ignored.
     */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) { // blit
        record(x, y, "image " + texture.m_135815_() + " " + width + "x" + height);
    }

    /** renderItem: the stack's model goes to the buffers; the record names the stack. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        record(x, y, "item " + stack.m_41786_().getString() + (stack.m_41613_() > 1 ? " x" + stack.m_41613_() : ""));
        minecraft.m_91291_().m_269128_(stack, ItemDisplayContext.GUI, 0xF000F0, OverlayTexture.f_118083_, pose,
                buffers, minecraft.f_91073_, 0);
    }

    /**
     * Minecraft draws a tooltip box near the mouse; here only the line texts are kept and the
     * position is ignored.
     */
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) { // renderComponentTooltip
        for (Component line : lines) tooltip.add(line.getString());
    }

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) { // renderTooltip
        m_280666_(font, Screen.m_280152_(minecraft, stack), mouseX, mouseY);
    }

    /** Stand-in: what was drawn, top to bottom, left to right. */
    public List<Drawn> sorted() {
        List<Drawn> out = new ArrayList<>(drawn);
        out.sort(Comparator.comparingInt(Drawn::y).thenComparingInt(Drawn::x));
        return out;
    }
}
