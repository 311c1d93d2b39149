// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_, f_93619_; // width, height
    private int x, y;
    private Component message;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected boolean f_93622_; // isHovered

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick); // renderWidget

    public int m_252754_() { return x; } // getX

    public int m_252907_() { return y; } // getY

    public int m_5711_() { return f_93618_; } // getWidth

    public int m_93694_() { return f_93619_; } // getHeight

    public Component m_6035_() { return message; } // getMessage

    public void m_93666_(Component message) { this.message = message; } // setMessage

    /**
     * Only the hover flag counts in this stub; Minecraft also returns true while the widget has
     * keyboard focus.
     */
    public boolean m_198029_() { return f_93622_; } // isHoveredOrFocused

    public void m_5716_(double mouseX, double mouseY) {} // onClick

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No click sound plays in this stub; Minecraft plays the button-press sound before calling
        // onClick.
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }
}
