// Stand-in for Minecraft Forge 47 (not the real class): only what ValroRa calls.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /** A screen is about to open; cancel to keep the current one. */
    @Cancelable
    public static class Opening extends ScreenEvent {
        /**
         * Forge lets a handler replace the new screen; here it is fixed at construction.
         */
        private final Screen newScreen;

        public Opening(@Nullable Screen currentScreen, Screen newScreen) {
            super(currentScreen);
            this.newScreen = newScreen;
        }

        public Screen getNewScreen() { return newScreen; }
    }

    /** Around a screen's init: the screen's listeners, and a way to add widgets. */
    public abstract static class Init extends ScreenEvent {
        private final List<GuiEventListener> listeners;
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, List<GuiEventListener> listeners,
                       Consumer<GuiEventListener> add) {
            super(screen);
            // This copy is taken once, so widgets added later through addListener don't show;
            // Forge gives a read-only view of the live list.
            this.listeners = List.copyOf(listeners);
            this.add = add;
        }

        public List<GuiEventListener> getListenersList() { return listeners; }

        public void addListener(GuiEventListener listener) { add.accept(listener); }

        @Cancelable
        public static class Pre extends Init {
            public Pre(Screen screen, List<GuiEventListener> listeners,
                       Consumer<GuiEventListener> add) {
                super(screen, listeners, add);
            }
        }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listeners,
                        Consumer<GuiEventListener> add) {
                super(screen, listeners, add);
            }
        }
    }
}
