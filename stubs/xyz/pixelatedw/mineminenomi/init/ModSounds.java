// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls (sounds are only recorded, so not registered).
package xyz.pixelatedw.mineminenomi.init;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    public static final Supplier<SoundEvent> ROOM_CREATE_SFX = sound("room_create");
    public static final Supplier<SoundEvent> ROOM_EXPAND_SFX = sound("room_expand");
    public static final Supplier<SoundEvent> ROOM_CLOSE_SFX = sound("room_close");

    private static Supplier<SoundEvent> sound(String id) {
        SoundEvent event = SoundEvent.m_262824_(new ResourceLocation("mineminenomi", id));
        return () -> event;
    }
}
