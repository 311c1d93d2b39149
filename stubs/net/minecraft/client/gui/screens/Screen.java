// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/** A screen: its widgets (drawn and clicked), its size, and Forge's init events. */
public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_; // title
    public int f_96543_, f_96544_; // width, height
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() { // getTitle
        return f_96539_;
    }

    /** init(Minecraft, int, int): clears the widgets, posts ScreenEvent.Init.Pre, runs init() unless canceled, posts Post. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        children.clear();
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addEventWidget)))
            m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget));
    }

    private void addEventWidget(GuiEventListener widget) {
        if (widget instanceof Renderable r) renderables.add(r);
        children.add(widget);
    }

    protected void m_7856_() {} // init

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) { // addRenderableWidget
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> m_6702_() { // children
        return children;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Nothing is drawn in this stub; Minecraft dims the screen with a dark gradient inside a
     * world, or draws the dirt background without one.
     */
    public void m_280273_(GuiGraphics graphics) {} // renderBackground

    public void m_86600_() {} // tick

    public void m_7861_() {} // removed

    public void m_7379_() { // onClose
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() { // isPauseScreen
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The first child that takes the click ends the loop, but unlike in Minecraft it is not
        // made the focused child.
        for (GuiEventListener child : List.copyOf(children))
            if (child.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    /** getTooltipFromItem: the name, the item's own lines, then Forge's ItemTooltipEvent. */
    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Only the name and the item's own lines come before the event; Minecraft's tooltip also
        // lists enchantments, attribute modifiers and, with advanced tooltips, the item id.
        lines.add(stack.m_41786_());
        TooltipFlag flag = minecraft.f_91066_.f_92125_ ? TooltipFlag.f_256730_ : TooltipFlag.f_256752_;
        stack.m_41720_().m_7373_(stack, minecraft.f_91073_, lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, minecraft.f_91074_, lines, flag));
        return lines;
    }
}
