// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** No pixels to save: the report says so, naming the file a screenshot would have been. */
public class Screenshot {
    /**
     * Writes no file, unlike Minecraft.
     */
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) { // grab
        messages.accept(Component.m_237113_("No screenshot taken (no display): " + name));
    }
}
