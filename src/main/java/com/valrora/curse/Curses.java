package com.valrora.curse;

import com.valrora.ValroRa;
import com.valrora.config.ValroRaConfig;
import com.valrora.data.BlackData;
import com.valrora.progress.Progression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** All curse logic: eligibility, gain, scaling, feeding, drawbacks. */
public final class Curses {
    /**
     * Shared random source for the fate roll; it is not tied to any level.
     */
    public static final RandomSource RANDOM = RandomSource.m_216327_();

    private Curses() {
    }

    /** A weapon is eligible for a curse only if curses are enabled, it's a blade candidate,
	it isn't already cursed, isn't black, and hasn't been infused. */
    public static boolean canBeCursed(ItemStack stack) {
        return ValroRaConfig.CURSES_ENABLED.get()
            && BlackData.isBladeCandidate(stack)
            && !CursedBlade.isCursed(stack)
            && !BlackData.isBlackBlade(stack)
            && !Progression.isInfused(stack);
    }

    /** The strength gates a blade must pass before taking a curse. Returns a message
	explaining what's missing, or null when the weapon may take a curse. The
	attack-damage bar is waived for lore swords. */
    @Nullable
    public static Component prerequisites(Player player, ItemStack blade) {
        // Doriki is checked before blade damage, so a player who fails both only sees the Doriki
        // message.
        double doriki = Progression.doriki(player);
        double needDoriki = ValroRaConfig.CURSE_MIN_DORIKI.get();
        if (doriki < needDoriki) {
            return Component.m_237113_("The blade stirs, but you're not strong enough to wake a curse yet (Doriki "
                + (long) doriki + " / " + (long) needDoriki + ").");
        }
        double damage = bladeDamage(blade);
        double needDamage = ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.get();
        // A sword on the lore list skips the damage bar whatever its stats, but it still needs the
        // Doriki.
        if (loreCurse(blade) == null && damage < needDamage) {
            return Component.m_237113_("The blade stirs, but it's too poor a blade to hold a curse (attack damage "
                + fmt(damage) + " / " + fmt(needDamage) + ").");
        }
        return null;
    }

    /** The weapon's flat attack damage - base (1 for every weapon) plus the additive
	modifiers its item provides. Multiplied modifiers aren't resolved; this is a
	weapon-quality gate, not a combat calculation. */
    public static double bladeDamage(ItemStack blade) {
        // The base is 1.0 for every weapon, so a blade with a single +6 addition modifier reads
        // 7.0.
        double damage = 1.0;
        for (AttributeModifier mod : blade.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            if (mod.m_22217_() == AttributeModifier.Operation.ADDITION) damage += mod.m_22218_();
        }
        return damage;
    }

    private static String fmt(double v) {
        // Whole numbers drop the ".0" (7.0 -> "7"); 7.5 stays 7.5.
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    /** Curses the blade unless the type's world cap is full; then the holder is told why
	and null is returned. */
    @Nullable
    public static CursedBlade tryCurse(ItemStack stack, CurseType type, @Nullable ServerPlayer holder, Component message) {
        CurseRegistry reg = CurseRegistry.get();
        // With no registry there is no cap check, and the curse goes ahead.
        String full = reg == null ? null : reg.full(type);
        if (full != null) {
            if (holder != null) {
                hint(holder, Component.m_237113_("The blade strains toward a curse, but it can't take hold. " + full));
            }
            return null;
        }
        return curse(stack, type, holder, message);
    }

    // One hint per player per 10 seconds.
    private static final Map<UUID, Long> LAST_HINT = new HashMap<>();

    /** Tells the wielder why the blade won't curse, rate-limited. */
    public static void hint(ServerPlayer player, Component message) {
        long now = System.currentTimeMillis();
        Long last = LAST_HINT.get(player.m_20148_());
        // The gap must be strictly over 10 seconds of wall-clock time, not game ticks. The limit
        // is per player, not per message, so a different hint inside the window is dropped too.
        if (last == null || now - last > 10_000) {
            LAST_HINT.put(player.m_20148_(), now);
            player.m_5661_(message.m_6881_().m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        }
    }

    /** Lifts the curse from a blade and takes back the unbreakable flag it was given. */
    public static void uncurse(ItemStack blade) {
        CursedBlade.lift(blade);
        CompoundTag tag = blade.m_41783_();
        if (tag != null) {
            // Only the unbreakable bit is cleared from HideFlags; any other hidden tooltip parts
            // stay hidden.
            tag.m_128473_("Unbreakable");
            tag.m_128405_("HideFlags",
                tag.m_128451_("HideFlags") & ~ItemStack.TooltipPart.UNBREAKABLE.m_41809_());
        }
    }

    /**
     * Called when a cursed blade turns up in a player's hands. If the registry no longer
     * counts this curse, fading is enabled and its type is full, the curse fades and the
     * blade is a plain sword again. Otherwise the sighting is recorded. Returns whether
     * the blade is still cursed.
     */
    public static boolean turnUp(ServerPlayer player, ItemStack stack, CursedBlade curse, CurseRegistry registry) {
        // Fading needs all three: the registry no longer counts the curse, fading is enabled in
        // config, and the type's cap is full. If any one fails, the blade keeps its curse.
        if (!registry.contains(curse.id()) && ValroRaConfig.FADE_RETURNING_CURSES.get()) {
            String full = registry.full(curse.type());
            if (full != null) {
                // The name and type are read before uncurse changes the stack, so the messages and
                // log still have them.
                String item = stack.m_41786_().getString();
                CurseType type = curse.type();
                uncurse(stack);
                player.m_213846_(Component.m_237113_("While your " + item + " lay forgotten, its ")
                    .m_7220_(Component.m_237113_(type.signed()).m_130948_(type.style(true)))
                    .m_130946_(" curse slipped away to find a new blade...")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
                player.m_213846_(Component.m_237113_(full + " It is a plain sword again.")
                    .m_130940_(ChatFormatting.GRAY));
                ValroRa.LOGGER.info("The {} curse faded from {}'s {}: it was no longer counted and the world had no room for it",
                    type.displayName, player.m_36316_().getName(), item);
                return false;
            }
        }
        // Recording the sighting also puts back a curse the registry had stopped counting.
        registry.seen(curse.id(), curse.type(), curse.level(), player.m_36316_().getName());
        return true;
    }

    /** Pins a curse to a blade with no prerequisites and no cap check, records it in the
	registry and makes the blade unbreakable. */
    public static CursedBlade curse(ItemStack stack, CurseType type, @Nullable ServerPlayer holder, Component message) {
        CursedBlade curse = CursedBlade.create(stack, type);
        refresh(curse); // level 1 values right away, not after the first feed
        CurseRegistry reg = CurseRegistry.get();
        // With no holder the sighting is recorded under an empty name.
        if (reg != null) reg.seen(curse.id(), type, curse.level(), holder == null ? "" : holder.m_36316_().getName());

        // A cursed blade can never break: Unbreakable, hidden from the tooltip, fully repaired.
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("Unbreakable", true);
        tag.m_128405_("HideFlags",
            tag.m_128451_("HideFlags") | ItemStack.TooltipPart.UNBREAKABLE.m_41809_());
        stack.m_41721_(0);

        if (holder != null) {
            // Start the frenzy clock from the moment the curse wakes.
            curse.setLastKill(holder.m_9236_().m_46467_());
            holder.m_213846_(message.m_6881_().m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            holder.m_213846_(
                Component.m_237113_("Cursed with ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_(type.signed()).m_130948_(type.style(true)))
                    .m_7220_(Component.m_237113_(". " + type.origin + ". It can never turn black now.").m_130940_(ChatFormatting.GRAY)));
            holder.m_9236_().m_6263_(null, holder.m_20185_(), holder.m_20186_(), holder.m_20189_(),
                SoundEvents.f_11880_, SoundSource.PLAYERS, 0.8f, 0.7f);
        }
        return curse;
    }

    // --- Lore curses ---

    /** The curse a lore sword is bound to, or null if the item isn't on the list. Entries
	are item id=curse. */
    @Nullable
    public static CurseType loreCurse(ItemStack stack) {
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (item == null) return null;
        for (String entry : ValroRaConfig.LORE_SWORDS.get()) {
            int eq = entry.indexOf('=');
            // Entries with no '=' or an empty item id are skipped. The id side is trimmed and
            // lowercased; the curse side goes to byId as written. The first matching entry wins.
            if (eq <= 0) continue;
            if (item.toString().equals(entry.substring(0, eq).trim().toLowerCase(Locale.ROOT))) {
                return CurseType.byId(entry.substring(eq + 1));
            }
        }
        return null;
    }

    // --- Malice ---

    /** Malice a single kill feeds a blade: the innocents list first (entity id, optionally
	*weight), then built-in rules - someone else's tamed pet, a much weaker player, a
	baby animal. 0 means nothing happens. */
    public static double maliceFor(ServerPlayer killer, LivingEntity victim) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
        if (id != null) {
            for (String entry : ValroRaConfig.INNOCENTS.get()) {
                // The weight follows the last '*'. "minecraft:villager*2.5" gives 2.5, and a bare
                // id gives 1.0.
                int star = entry.lastIndexOf('*');
                String entity = (star < 0 ? entry : entry.substring(0, star)).trim().toLowerCase(Locale.ROOT);
                // A matching entry decides the result at once, so the built-in rules below are
                // never consulted for that entity. A bad weight returns 0, not the built-in value.
                if (id.toString().equals(entity)) {
                    try {
                        return star < 0 ? 1.0 : Double.parseDouble(entry.substring(star + 1).trim());
                    } catch (NumberFormatException e) {
                        ValroRa.LOGGER.warn("Bad innocents entry: {}", entry);
                        return 0.0;
                    }
                }
            }
        }
        if (victim instanceof TamableAnimal pet && pet.m_21824_()
            && !killer.m_20148_().equals(pet.m_21805_())) {
            return ValroRaConfig.PET_MALICE.get();
        }
        if (victim instanceof Player other
            && Progression.doriki(other) < Progression.doriki(killer) * ValroRaConfig.WEAKER_PLAYER_RATIO.get()) {
            return ValroRaConfig.WEAKER_PLAYER_MALICE.get();
        }
        if (victim instanceof Animal baby && baby.m_6162_()) {
            return ValroRaConfig.BABY_ANIMAL_MALICE.get();
        }
        return 0.0;
    }

    /** Feeds malice to a blade; crossing the threshold wakes Bloodthirst. */
    public static void addMalice(ServerPlayer killer, ItemStack blade, double malice) {
        // While the prerequisites fail, the kill's malice is dropped, not banked.
        Component blocked = prerequisites(killer, blade);
        if (blocked != null) {
            hint(killer, blocked);
            return;
        }
        double before = CursedBlade.malice(blade);
        double after = before + malice;
        double threshold = ValroRaConfig.MALICE_TO_CURSE.get();
        CursedBlade.setMalice(blade, Math.min(after, threshold)); // clamp: never exceeds the threshold, even in the save
        // When the type's cap is full, tryCurse refuses and the malice stays at the threshold, so
        // the next innocent kill tries again.
        if (after >= threshold) {
            tryCurse(blade, CurseType.BLOODTHIRST, killer,
                Component.m_237113_("The blade has drunk too much innocent blood. Something in it wakes up."));
        } else if ((after >= threshold * 0.5 && before < threshold * 0.5)
            || (after >= threshold * 0.8 && before < threshold * 0.8)) {
            killer.m_213846_(
                Component.m_237113_("Your blade drinks the innocent blood... and something in it stirs. ")
                    .m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_("Malice " + (int) after + " / " + (int) threshold)
                        .m_130940_(ChatFormatting.GRAY)));
            killer.m_6330_(SoundEvents.f_12404_, SoundSource.PLAYERS, 1.0f, 0.6f);
        }
    }

    // --- Paths ---

    /** Advances one path by a kill; crossing the path's threshold curses the weapon
	(subject to the shared prerequisites, refused if the blade can't be cursed, and
	held at the threshold while the type's world cap is full - the next kill tries
	again). */
    public static void advance(ServerPlayer holder, ItemStack blade, CursePath path) {
        int need = path.needed();
        // A path with no positive threshold is disabled.
        if (need <= 0 || !canBeCursed(blade)) return;
        Component blocked = prerequisites(holder, blade);
        if (blocked != null) {
            hint(holder, blocked);
            return;
        }
        // The count is clamped at need, so a blade refused for a full cap stays at need and
        // retries on the next kill.
        int next = Math.min(need, CursedBlade.count(blade, path) + 1);
        CursedBlade.setCount(blade, path, next);
        if (next >= need) {
            tryCurse(blade, path.curse, holder, Component.m_237113_(path.cursedMessage));
        } else if (need <= 5 || next == need / 2 || next == need * 4 / 5) {
            holder.m_213846_(
                Component.m_237113_(path.progressMessage + " ").m_130948_(path.curse.style(false))
                    .m_7220_(Component.m_237113_("(" + next + " / " + need + " " + path.counted + ")")
                        .m_130940_(ChatFormatting.GRAY)));
            holder.m_6330_(SoundEvents.f_12404_, SoundSource.PLAYERS, 1.0f, 0.8f);
        }
    }

    /** Whether the victim counts as frozen: fully frozen, or of the one type that always counts. */
    public static boolean isFrozenVictim(LivingEntity victim) {
        return victim.m_146890_() || victim.m_6095_() == EntityType.f_20481_;
    }

    /** Whether the player carries treasure worth at least the configured fortune, counting
	the main inventory and the offhand. */
    public static boolean carriesFortune(Player player) {
        double coin = 0;
        // Only the main inventory and offhand are counted. Armor slots are not.
        List<ItemStack> gear = new ArrayList<>(player.m_150109_().f_35974_);
        gear.addAll(player.m_150109_().f_35976_);
        // Each stack counts worth times its size. At 1/9 each, nine of the first kind add up to
        // 1.0.
        for (ItemStack stack : gear) coin += treasureWorth(stack) * stack.m_41613_();
        return coin >= ValroRaConfig.FORTUNE_WORTH.get();
    }

    /** One item's worth in the fortune count. */
    public static double treasureWorth(ItemStack stack) {
        if (stack.m_150930_(Items.f_42587_)) return 1.0 / 9.0;
        if (stack.m_150930_(Items.f_42417_) || stack.m_150930_(Items.f_151053_) || stack.m_150930_(Items.f_42616_)) return 1.0;
        if (stack.m_150930_(Items.f_41912_) || stack.m_150930_(Items.f_150997_) || stack.m_150930_(Items.f_42110_)) return 9.0;
        if (stack.m_150930_(Items.f_42415_)) return 2.0;
        if (stack.m_150930_(Items.f_41959_)) return 18.0;
        return 0.0;
    }

    /** Takes one piece of treasure from the inventory as tribute, trying each kind in
	turn. True when something was taken. */
    public static boolean takeTribute(Player player) {
        // Kinds are tried in this order, and only one item of the first kind found is taken. The
        // loop covers every slot the inventory reports.
        for (Item treasure : new Item[]{Items.f_42417_, Items.f_42616_, Items.f_42415_}) {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_150930_(treasure)) {
                    stack.m_41774_(1);
                    return true;
                }
            }
        }
        return false;
    }

    // --- Feeding and levels ---

    /** Blood required to LEAVE the given level (level 1 -> 2, level 2 -> 3); -1 at the cap. */
    public static double levelBlood(int level) {
        List<? extends Number> levels = ValroRaConfig.CURSE_LEVEL_BLOOD.get();
        // Thresholds are cumulative totals, because feed compares total blood and never subtracts.
        // With [100, 300], level 1 needs 100 and level 2 needs 300. A list shorter than the level
        // also reads as the cap.
        return level >= 3 || level - 1 >= levels.size() ? -1 : levels.get(level - 1).doubleValue();
    }

    /** Feeds a curse and levels it up when the next threshold is crossed. The "curse
	deepens" line only goes out when a holder is present. */
    public static void feed(@Nullable ServerPlayer holder, CursedBlade curse, double blood) {
        curse.setBlood(curse.blood() + blood);
        int before = curse.level();
        // One feed can climb more than one level. A zero or negative threshold stops the climb at
        // that level.
        while (curse.level() < 3 && levelBlood(curse.level()) > 0 && curse.blood() >= levelBlood(curse.level())) {
            curse.setLevel(curse.level() + 1);
        }
        refresh(curse);

        // A multi-level jump sends one message, naming the final level.
        if (holder != null && curse.level() > before) {
            holder.m_213846_(
                Component.m_237113_("The curse deepens: ").m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_(curse.type().displayName + " " + CurseType.roman(curse.level())
                        + " \u00b7 " + CurseType.levelName(curse.level())).m_130948_(curse.type().style(true))));
            holder.m_9236_().m_6263_(null, holder.m_20185_(), holder.m_20186_(), holder.m_20189_(),
                SoundEvents.f_12554_, SoundSource.PLAYERS, 0.7f, 0.6f);
        }
    }

    /** Forces a curse to a level, clamped to 1..3. Blood set to the start of that level. */
    public static void forceLevel(CursedBlade curse, int level) {
        level = Math.max(1, Math.min(3, level));
        curse.setLevel(level);
        // With [100, 300], forcing level 2 sets blood to 100 and level 3 sets it to 300. Math.max
        // turns the -1 from a short list into 0.
        curse.setBlood(level == 1 ? 0 : Math.max(0, levelBlood(level - 1)));
        refresh(curse);
    }

    /** Writes the level's effect values onto the curse. */
    public static void refresh(CursedBlade curse) {
        curse.setDamageBonus(damageBonus(curse.type(), curse.level()));
        // Only Madness gets an attack-speed bonus; every other type is zeroed.
        curse.setSpeedBonus(curse.type() == CurseType.MADNESS ? perLevel(ValroRaConfig.MADNESS_ATTACK_SPEED.get(), curse.level()) : 0);
        curse.setNextBlood(levelBlood(curse.level())); // -1 at the cap
    }

    /** The per-level bonus for each curse type: every curse owns its own damage-bonus config
	list. */
    public static double damageBonus(CurseType type, int level) {
        // The switch covers every type, so a new CurseType will not compile until it has a damage
        // list here.
        List<? extends Number> values = switch (type) {
            case GREED -> ValroRaConfig.GREED_DAMAGE.get();
            case MADNESS -> ValroRaConfig.MADNESS_DAMAGE.get();
            case FROSTBITE -> ValroRaConfig.FROSTBITE_DAMAGE.get();
            case VENGEANCE -> ValroRaConfig.VENGEANCE_DAMAGE.get();
            case BLOODTHIRST -> ValroRaConfig.BLOODTHIRST_DAMAGE.get();
            case DEVOURING -> ValroRaConfig.DEVOURING_DAMAGE.get();
            case MISFORTUNE -> ValroRaConfig.MISFORTUNE_DAMAGE.get();
            case NIGHTMARE -> ValroRaConfig.NIGHTMARE_DAMAGE.get();
            case THUNDER -> ValroRaConfig.THUNDER_DAMAGE.get();
            case HELLFIRE -> ValroRaConfig.HELLFIRE_DAMAGE.get();
        };
        return perLevel(values, level);
    }

    /** Frenzy's live damage: each kill in the streak adds a notch, capped and level-scaled. */
    public static double frenzyBonus(CursedBlade curse, long now) {
        // With 3 kills in the streak and 0.5 per kill the bonus is 1.5, unless the level's cap is
        // lower.
        return Math.min(curse.frenzy(now) * ValroRaConfig.FRENZY_PER_KILL.get(),
            perLevel(ValroRaConfig.FRENZY_MAX_BONUS.get(), curse.level()));
    }

    /**
     * Picks the value for a level from a config list. Levels past the end use the last value,
     * levels below 1 use the first, and an empty list gives 0. With [2, 4], level 3 reads 4.
     */
    public static double perLevel(List<? extends Number> values, int level) {
        return values.isEmpty() ? 0 : values.get(Math.max(0, Math.min(level, values.size()) - 1)).doubleValue();
    }

    /** Drawback multiplier: 1.0 for strangers, the reduced rate for the accepted bearer. */
    public static double drawbacks(CursedBlade curse, Player player) {
        return curse.accepts(player) ? ValroRaConfig.BEARER_DRAWBACKS.get() : 1.0;
    }

    /** Hurts the wielder for a curse drawback. Creative and spectator players are spared,
	and unless the curse may kill, at least one heart is left. */
    public static void hurtWielder(ServerPlayer player, float amount) {
        if (amount <= 0 || player.m_7500_() || player.m_5833_()) return;
        // Damage is capped to leave 2 health (one heart). At 2 health or less the cap drops to
        // zero or below and no damage is dealt.
        if (!ValroRaConfig.CURSE_CAN_KILL.get()) amount = Math.min(amount, player.m_21223_() - 2f);
        if (amount > 0) player.m_6469_(player.m_269291_().m_269425_(), amount);
    }

    /** Calms the curse for the configured minutes and restarts the frenzy clock. */
    public static void calm(CursedBlade curse, long now) {
        // 1200 ticks make one minute at 20 ticks per second.
        curse.calmUntil(now + ValroRaConfig.CALM_MINUTES.get() * 1200L);
        curse.setLastKill(now);
    }

    /**
     * The fate roll: the base chance plus a bonus per point of luck, clamped to 0..1.
     */
    public static boolean fateRoll(ServerPlayer player) {
        // Luck can be negative and lower the chance. The clamp keeps the roll valid for any config
        // values.
        double chance = ValroRaConfig.FATE_CHANCE.get() + player.m_36336_() * ValroRaConfig.FATE_LUCK_BONUS.get();
        return RANDOM.m_188500_() < Math.max(0.0, Math.min(1.0, chance));
    }

    /** The fate's verdict: acceptance makes the wielder the blade's bearer; refusal hurts
	the wielder, feeds the curse and starts a cooldown. */
    public static void resolveFate(ServerPlayer player, CursedBlade curse, boolean accepted) {
        long now = player.m_9236_().m_46467_();
        if (accepted) {
            curse.setBearer(player);
            player.m_213846_(Component.m_237113_("The blade spins down and lands beside your arm. It has accepted you.")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            player.m_213846_(Component.m_237113_("Its drawbacks are lighter for you now.").m_130940_(ChatFormatting.GRAY));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.6f, 1.6f);
        } else {
            // Refusal damage is a fraction of max health. It goes through hurtWielder, so creative
            // and spectator players are spared and the kill setting is respected.
            hurtWielder(player, (float) (player.m_21233_() * ValroRaConfig.FATE_DAMAGE.get()));
            // The blood feed can level the curse, which sends its own "deepens" message before the
            // refusal line.
            feed(player, curse, ValroRaConfig.FATE_BLOOD.get());
            // Only refusal starts a cooldown; acceptance sets none.
            curse.setFateReady(now + ValroRaConfig.FATE_COOLDOWN_MINUTES.get() * 1200L);
            player.m_213846_(Component.m_237113_("The blade falls straight onto your arm. It does not accept you, and the curse drinks deep.")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12274_, SoundSource.PLAYERS, 1.0f, 0.5f);
        }
    }

}
