/*
 * Rewrites item tooltips on the client. A cursed blade gets its name line replaced and the curse's
 * details inserted under it, then handling stops. Any other item first gets curse warnings. If it
 * is a blade with Black Blade progress, it also gets its name relabelled and rank, forger,
 * progress or trial lines. Every helper inserts from index 1 with a running counter, so its lines
 * stay in order just under the name and above the lines already there.
 */
package com.valrora.client;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseText;
import com.valrora.curse.CurseType;
import com.valrora.curse.CurseWarnings;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Re-words blade tooltips into the Black Blade theme, and makes a cursed
 * blade's tooltip show which curse it carries.
 */
@Mod.EventBusSubscriber(modid = "valrora", value = Dist.CLIENT)
public class BlackBladeTooltip {

	@SubscribeEvent
	public static void onTooltip(ItemTooltipEvent e) {
		ItemStack stack = e.getItemStack();
		CursedBlade curse = CursedBlade.of(stack);
		if (curse != null) {
			// The early return keeps a cursed blade from also getting warnings or Black Blade
			// lines.
			cursed(stack, curse, e.getToolTip(), e.getFlags().m_7050_());
			return;
		}

		// Any item that isn't a cursed blade still gets the curse warnings.
		warnings(stack, e.getToolTip());

		BlackData data = BlackData.bladeIfPresent(stack);
		// Without progress the method returns before touching anything, so such items show only
		// the warnings added above.
		if (data == null || !data.hasAnyProgress()) {
			return;
		}
		List<Component> tip = e.getToolTip();

		HakiRank rank = data.rank();
		// Relabel line 0, the item's name.
		if (rank != HakiRank.NONE && !tip.isEmpty()) {
			tip.set(0, Component.m_237113_("Black Blade ").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)
					.m_7220_(Component.m_237113_("· ").m_130940_(ChatFormatting.DARK_GRAY))
					.m_7220_(stack.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE)));
		}

		// Content after the header: rank, forger's mark and Unbreakable once it
		// has a rank; then the progress bar or the trial notice.
		int line = Math.min(1, tip.size());
		// Rank, forger and Unbreakable lines appear only once a rank is earned; the progress or
		// trial line below can show even at rank NONE.
		if (rank != HakiRank.NONE) {
			tip.add(line++, Component.m_237113_("Rank: ").m_130940_(ChatFormatting.GRAY)
					.m_7220_(Component.m_237113_(rank.displayName(false)).m_130944_(rank.color, ChatFormatting.BOLD)));
			if (data.forgerName() != null) {
				tip.add(line++, Component.m_237113_("Forged by " + data.forgerName()
						+ " · " + data.kills() + " kills").m_130940_(ChatFormatting.DARK_GRAY));
			}
			tip.add(line++, Component.m_237113_("Unbreakable").m_130940_(ChatFormatting.DARK_AQUA));
		}
		double next = data.nextThreshold();
		if (next > 0) {
			// Progress is scaled against the next threshold and capped at 100, e.g. progress 45
			// with threshold 60 gives 75; a non-positive threshold skips the whole block.
			int pct = (int) Math.min(100, data.progress() * 100 / next);
			if (pct >= 100 && rank != HakiRank.NONE) {
				// The trial notice names the rank one above the current one, and only shows for a
				// ranked blade at full progress.
				HakiRank target = HakiRank.of(rank.ordinal() + 1);
				tip.add(line, Component.m_237113_("Ready for the " + target.displayName(false)
						+ " trial at a Kokuto Forge")
						.m_130940_(target.color));
				return;
			}
			String label = rank == HakiRank.NONE ? "Black Blade progress: " : "Next rank: ";
			tip.add(line, Component.m_237113_(label + bar(pct) + " " + pct + "%").m_130940_(ChatFormatting.GRAY));
		}
	}

	/** The cursed reading: name, what the curse does, its blood and its calm. */
	private static void cursed(ItemStack stack, CursedBlade curse, List<Component> tip, boolean advanced) {
		CurseType type = curse.type();
		if (!tip.isEmpty()) {
			tip.set(0, Component.m_237113_("Cursed Blade ")
					.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
					.m_7220_(Component.m_237113_("· ").m_130940_(ChatFormatting.DARK_GRAY))
					.m_7220_(stack.m_41786_().m_6881_().m_130948_(type.style(false))));
		}

		// Line 0 is the re-worded name; the curse follows under it.
		int line = Math.min(1, tip.size());
		// The curse line sits right under the rewritten name, pairing the type with its level in
		// roman numerals and its level name.
		tip.add(line++, Component.m_237113_("Curse: ").m_130940_(ChatFormatting.GRAY)
				.m_7220_(Component.m_237113_(type.signed() + " " + CurseType.roman(curse.level())
						+ " · " + CurseType.levelName(curse.level()))
						.m_130948_(type.style(true))));

		// What the curse does.
		tip.add(line++, Component.m_237113_(switch (type) {
			// This switch expression has no default, so each CurseType constant needs a case here
			// or the class stops compiling.
			case BLOODTHIRST -> "Heals on hits, frenzies on kills. Bites when it goes thirsty.";
			case MADNESS     -> "Fast and fierce. Sometimes it strikes on its own.";
			case GREED       -> "Richer spoils. It demands a tribute of treasure.";
			case NIGHTMARE   -> "Deadly in the dark, weak in the sun. You can't sleep.";
			case THUNDER     -> "Calls lightning down on foes. Storms seek you out.";
			case HELLFIRE    -> "Sets foes ablaze; fire can't touch you. Water scalds.";
			case MISFORTUNE  -> "Crushing strikes. Brings Bad Luck, and cuts its own wielder.";
			case DEVOURING   -> "Ruinous strength. Eats your hunger, then your health.";
			case VENGEANCE   -> "Stores every wound and pays it back. You bleed easier.";
			case FROSTBITE   -> "Freezes what it cuts. Nothing heals you well.";
		}).m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

		// A non-positive next threshold means the blood can't grow, so only the raw count shows;
		// otherwise e.g. 250 of 1000 gives 25% and a bar with 2 filled cells.
		double next = curse.nextBlood();
		tip.add(line++, Component.m_237113_(next > 0
						? "Blood: " + bar((int) Math.min(100, curse.blood() * 100 / next)) + " "
								+ (long) curse.blood() + " / " + (long) next
						: "Blood: " + (long) curse.blood() + " (it can grow no further)")
				.m_130940_(ChatFormatting.DARK_RED));

		tip.add(line++, curse.bearerName() != null
					? Component.m_237113_("It has accepted " + curse.bearerName()).m_130940_(ChatFormatting.GOLD)
					: Component.m_237113_("Untested. Sneak + use to test your fate.").m_130940_(ChatFormatting.DARK_GRAY));

		// Shown only while the curse is calmed.
		Level level = Minecraft.m_91087_().f_91073_;
		// With no level loaded the calm line is skipped; otherwise the remaining time is calm end
		// minus the level's current time.
		if (level != null && curse.calmUntil() > level.m_46467_()) {
			tip.add(line++, Component.m_237113_("Calmed: "
					+ CurseText.calmTime(curse.calmUntil() - level.m_46467_()))
					.m_130940_(ChatFormatting.DARK_AQUA));
		}
		// The counter is not advanced here, so the id line below lands at line + 1, just after
		// Unbreakable.
		tip.add(line, Component.m_237113_("Unbreakable").m_130940_(ChatFormatting.DARK_AQUA));
		UUID id = curse.idIfPresent();
		if (advanced && id != null) {
			// Only the first 8 characters of the UUID string are shown, which is its first hex
			// group.
			tip.add(line + 1, Component.m_237113_("Curse id " + id.toString().substring(0, 8))
					.m_130940_(ChatFormatting.DARK_GRAY));
		}
	}

	/**
	 * Adds the curse warnings for the item, and names a curse that sleeps in
	 * this blade along with the Doriki needed to wake it.
	 */
	private static void warnings(ItemStack stack, List<Component> tip) {
		int line = Math.min(1, tip.size());
		// If a lookup throws IllegalStateException, the rest is skipped, but warning lines already
		// inserted stay in the tooltip.
		try {
			for (Component warning : CurseWarnings.lines(stack)) {
				tip.add(line++, warning);
			}
			// The sleeping curse is looked up only for stacks that can be cursed; otherwise it
			// stays null and nothing is added.
			CurseType sleeping = Curses.canBeCursed(stack) ? Curses.loreCurse(stack) : null;
			if (sleeping != null) {
				tip.add(line++, Component.m_237113_("A curse sleeps in this blade: ")
						.m_130940_(ChatFormatting.DARK_GRAY)
						.m_7220_(Component.m_237113_(sleeping.displayName).m_130948_(sleeping.style(false))));
				tip.add(line, Component.m_237113_("It wakes for a wielder with "
						+ ValroRaConfig.CURSE_MIN_DORIKI.get().longValue() + "+ Doriki.")
						.m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
			}
		} catch (IllegalStateException e) {
			// Curse lookups not available; skip the warnings.
		}
	}

	private static String bar(int pct) {
		StringBuilder b = new StringBuilder();
		// One filled cell per full 10 percent, padded to 10 cells with light shade, e.g. 75 gives
		// 7 filled and 3 light, and 100 fills all 10.
		int filled = pct / 10;
		for (int i = 0; i < 10; i++)
			b.append(i < filled ? '\u2588' : '\u2591');
		return b.toString();
	}
}
