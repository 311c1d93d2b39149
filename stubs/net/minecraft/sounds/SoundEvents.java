// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Named by their SRG fields: playing a sound is only recorded by the stand-in. */
public class SoundEvents {
    public static final SoundEvent f_11668_ = of("f_11668_");
    public static final SoundEvent f_11705_ = of("f_11705_");
    public static final SoundEvent f_11736_ = of("f_11736_");
    public static final SoundEvent f_11738_ = of("f_11738_");
    public static final SoundEvent f_11745_ = of("f_11745_");
    public static final SoundEvent f_11880_ = of("f_11880_");
    public static final SoundEvent f_11937_ = of("f_11937_");
    public static final SoundEvent f_11983_ = of("f_11983_");
    public static final SoundEvent f_12274_ = of("f_12274_");
    public static final SoundEvent f_12313_ = of("f_12313_");
    public static final SoundEvent f_12404_ = of("f_12404_");
    public static final SoundEvent f_12496_ = of("f_12496_");
    public static final SoundEvent f_12520_ = of("f_12520_");
    public static final SoundEvent f_12554_ = of("f_12554_");
    public static final SoundEvent f_12556_ = of("f_12556_");
    public static final SoundEvent f_12557_ = of("f_12557_");
    public static final SoundEvent f_144243_ = of("f_144243_");
    public static final SoundEvent f_276532_ = of("f_276532_");
    public static final Holder.Reference<SoundEvent> f_11689_ = new Holder.Reference<>(of("f_11689_"));
    public static final Holder.Reference<SoundEvent> f_12209_ = new Holder.Reference<>(of("f_12209_"));
    public static final Holder.Reference<SoundEvent> f_12355_ = new Holder.Reference<>(of("f_12355_"));

    /**
     * Each location path here is the field's own SRG name, unlike Minecraft, where sound events
     * carry their registered sound paths, so locations and toString text differ.
     */
    private static SoundEvent of(String name) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", name)); }
}
