/*
 * Runs a forge block with one blade slot and four offering slots, and drives one timed session at
 * a time for one player: a ritual or calming vigil beside the forge, or an arena trial against
 * summoned enemies. A start method checks readiness, pays the offering, records the session in the
 * shared static maps and lights the block. serverTick then calls the matching tick method each
 * tick until a succeed or fail method ends the session. Every ending goes through endSession,
 * which unregisters the session, discards leftover enemies and resets the fields, so callers copy
 * the player, trial id and target first. Enemy deaths come in through onTrialEnemyDeath, which
 * finds the forge from the trial id stored on each mob.
 */
package com.valrora.forge;

import com.valrora.compat.HakiReworkLink;
import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.item.ModItems;
import com.valrora.network.ValroRaNetwork;
import com.valrora.progress.CombatEvents;
import com.valrora.progress.Progression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;

import org.joml.Vector3f;

import xyz.pixelatedw.mineminenomi.abilities.haki.HakiHelper;
import xyz.pixelatedw.mineminenomi.init.ModSounds;

/**
 * The Kokuto Forge: owns the blade and offering slots and runs its sessions.<br>
 * <br>
 * <b>Ritual</b> — the player stays by the forge, Imbuing, without getting hit.
 * Holding out forges the blade up to the threshold; failing may curse the blade
 * with {@link CurseType#DEVOURING} or costs it progress.<br>
 * <b>Calming</b> — the same vigil quiets a cursed blade's drawbacks for a while.<br>
 * <b>Trial</b> — the blade is handed to the player, enemies are summoned in an
 * arena, and only kills that meet the trial's demands count. Clearing it raises
 * the blade (or fists) to the next rank; failing burns the offering.<br>
 * <b>Awakening</b> — a trial that wakes sleeping Haki instead of ranking up.
 */
public class KokutoForgeBlockEntity extends BlockEntity implements MenuProvider {

	/**
	 * Slot 0 holds the blade; slots 1 through 4 (up to SLOTS, exclusive) are the offering slots
	 * that offered and consume scan.
	 */
	public static final int BLADE_SLOT = 0;
	public static final int FIRST_OFFERING_SLOT = 1;
	public static final int SLOTS = 5;
	/** Persistent-data key holding the trial id on trial enemies. */
	public static final String TRIAL_MOB_TAG = "valrora_trial";
	/** Standing further from the forge than this fails the ritual and the calming. */
	static final double RITUAL_REACH = 4.5D;

	/**
	 * NONE means idle; isBusy, the LIT block state and the tick dispatch all check for it. The
	 * ordinal is sent to clients in the update tag and read back by index in load, so reordering
	 * the constants changes what clients see.
	 */
	public enum Mode {
		NONE, RITUAL, BLADE_TRIAL, FIST_TRIAL, CALMING, AWAKENING
	}

	/** Active forge sessions by player and by trial id. Server-only state. */
	private static final Map<UUID, KokutoForgeBlockEntity> BY_PLAYER = new HashMap<>();
	/**
	 * Both maps are static and shared by every forge on the server. BY_PLAYER keeps a player in at
	 * most one session, and BY_TRIAL lets the death hook find the forge from the id tagged on a
	 * mob. Both are filled when a session starts and emptied in endSession or clearSessions.
	 */
	private static final Map<UUID, KokutoForgeBlockEntity> BY_TRIAL = new HashMap<>();

	/**
	 * Only the blade slot is filtered, through isBladeCandidate, and it holds a single item; the
	 * offering slots accept anything up to 64.
	 */
	private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			return slot != BLADE_SLOT || BlackData.isBladeCandidate(stack);
		}

		@Override
		public int getSlotLimit(int slot) {
			return slot == BLADE_SLOT ? 1 : 64;
		}

		@Override
		protected void onContentsChanged(int slot) {
			// Marks the block entity as changed so it is saved. Only a change to the blade slot
			// also pushes a block update, so clients receive the new update tag.
			m_6596_();
			if (slot == BLADE_SLOT)
				sync();
		}
	};

	/**
	 * Session state is held on the server; the client learns only mode and arena, through the
	 * update tag that load reads.
	 */
	private Mode mode = Mode.NONE;
	@Nullable
	private ServerPlayer player;
	/**
	 * ticks counts up from 0 in each session. duration is the session length in ticks (seconds ×
	 * 20); ticksLeft clamps the difference so it never goes below zero.
	 */
	private int ticks, duration;
	/**
	 * The rank a trial grants on success. NONE marks the Awakening, which succeedTrial checks to
	 * take its own branch.
	 */
	private HakiRank target = HakiRank.NONE;
	@Nullable
	private UUID trialId;
	/**
	 * Null outside a trial: begin sets it and endSession clears it, so enemiesTotal returns 0 when
	 * the forge is idle.
	 */
	private Trials.Trial trial;
	/** Living trial mobs → their type (for replacement spawns). */
	private final Map<UUID, EntityType<?>> enemies = new HashMap<>();
	/** Mobs whose kill was counted — never replaced. */
	private final Set<UUID> defeated = new HashSet<>();
	/**
	 * Counts the replacement spawns used in this trial; tickTrial caps them at three times the
	 * enemy count.
	 */
	private int replacements;
	/** Arena rules: ticks spent outside the dome (forgiveness countdown). */
	private int outsideTicks;
	/**
	 * Lets the challenger see the "doesn't count" message only once per trial; begin resets it.
	 */
	private boolean warnedInvalidKill;
	/** The arena radius of the current trial; synced to the client for the dome. */
	private int arena;
	/** 0..1 dome opening animation progress (client visual state). */
	private float domeOpen, prevDomeOpen;
	/** Radius to render the dome with; latched during a trial and kept while it closes (client). */
	private int domeRadius;

	public KokutoForgeBlockEntity(BlockPos pos, BlockState state) {
		super(ModForge.KOKUTO_FORGE_ENTITY.get(), pos, state);
	}

	// ----- state -----

	public ItemStackHandler items() { return items; }

	public Mode mode() { return mode; }

	public boolean isBusy() { return mode != Mode.NONE; }

	@Nullable
	public ServerPlayer sessionPlayer() { return player; }

	/**
	 * For example, with a duration of 600 at tick 20 this gives 580 ticks, which callers divide by
	 * 20 and show as 29 seconds.
	 */
	public int ticksLeft() { return Math.max(0, duration - ticks); }

	public int duration() { return duration; }

	public int arenaRadius() { return arena; }

	/**
	 * Counts living enemies and also those whose kill is still owed, so a trial ends only when
	 * this reaches zero.
	 */
	public int enemiesLeft() { return enemies.size(); }

	public int enemiesTotal() { return trial == null ? 0 : trial.enemyCount(); }

	public HakiRank target() { return target; }

	public ItemStack blade() { return items.getStackInSlot(BLADE_SLOT); }

	/** How much of this stack is loaded across the offering slots. */
	public int offered(ItemStack wanted) {
		// Matches by item alone, ignoring tag data, and sums the counts across offering slots 1 to
		// 4.
		int count = 0;
		for (int i = FIRST_OFFERING_SLOT; i < SLOTS; i++) {
			ItemStack stack = items.getStackInSlot(i);
			if (stack.m_150930_(wanted.m_41720_()))
				count += stack.m_41613_();
		}
		return count;
	}

	public boolean hasOffering(List<ItemStack> offering) {
		// Each wanted stack is compared with the full total of its item across the offering slots;
		// an empty list passes.
		return offering.stream().allMatch(wanted -> offered(wanted) >= wanted.m_41613_());
	}

	private void consume(ItemStack wanted) {
		// Takes from the slots in order until the wanted count is met. If the slots hold fewer, it
		// takes what is there and stops after the last slot.
		int left = wanted.m_41613_();
		for (int i = FIRST_OFFERING_SLOT; i < SLOTS && left > 0; i++) {
			ItemStack stack = items.getStackInSlot(i);
			if (stack.m_150930_(wanted.m_41720_())) {
				int taken = Math.min(left, stack.m_41613_());
				items.extractItem(i, taken, false);
				left -= taken;
			}
		}
	}

	// ----- ritual -----

	@Nullable
	public Component startRitual(ServerPlayer starter) {
		// A forge runs one session, and the static map keeps a player to one forge.
		if (isBusy() || BY_PLAYER.containsKey(starter.m_20148_()))
			return Component.m_237113_("A ritual or trial is already under way.");
		if (!ForgeInfo.allOk(ForgeInfo.ritualChecks(this, starter)))
			return Component.m_237113_("The forge isn't ready: check the list on the left.");
		// The fields are set before updateState runs, so the lit block and the synced mode already
		// reflect the running ritual.
		this.player = starter;
		this.mode = Mode.RITUAL;
		this.ticks = 0;
		// Configured seconds become ticks, and tickRitual advances ticks by one per server tick.
		this.duration = ValroRaConfig.RITUAL_SECONDS.get() * 20;
		BY_PLAYER.put(starter.m_20148_(), this);
		updateState();
		starter.m_213846_(Component.m_237113_("The forging begins. Keep your Haki flowing into the blade, stay by the forge and don't get hit for "
				+ ValroRaConfig.RITUAL_SECONDS.get() + " seconds...").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
		f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 1f, 0.5f);
		return null;
	}

	private void tickRitual(ServerLevel level) {
		// Checks run in order: presence, then distance, then Imbuing. Any failure ends the ritual
		// through failRitual before ticks advances.
		if (player == null || !player.m_6084_() || player.m_213877_() || player.m_9236_() != level) {
			failRitual("You left the forge.");
			return;
		}
		// Distance is measured from the centre of the forge block, so a player 5 blocks away fails
		// against the 4.5 reach.
		if (player.m_20182_().m_82554_(Vec3.m_82512_(f_58858_)) > RITUAL_REACH) {
			failRitual("You stepped away from the forge.");
			return;
		}
		if (!HakiHelper.hasImbuingActive(player)) {
			failRitual("Your Haki faltered.");
			return;
		}
		// The countdown shows every 20 ticks and a sound plays every 100; success comes on the
		// tick where ticks reaches duration.
		ticks++;
		if (ticks % 20 == 0)
			player.m_5661_(Component.m_237113_("Forging... " + ticksLeft() / 20 + "s")
					.m_130940_(ChatFormatting.DARK_GRAY), true);
		if (ticks % 100 == 0)
			level.m_5594_(null, f_58858_, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.5f, 0.6f);
		if (ticks >= duration)
			succeedRitual(level);
	}

	private void succeedRitual(ServerLevel level) {
		// The forger is copied first because endSession sets the player field to null.
		ServerPlayer forger = player;
		endSession();
		// One whetstone is spent whether the ritual succeeds or fails.
		consume(new ItemStack(ModItems.KOKUTO_WHETSTONE.get()));
		// The blade is edited as a copy and written back with setStackInSlot, so the slot's change
		// hook saves and syncs it.
		ItemStack blade = blade().m_41777_();
		BlackData data = BlackData.blade(blade);
		// Adds exactly what is missing to reach the threshold: with a threshold of 100 and
		// progress of 30, 70 is added, and progress already at or past it adds 0. A non-null
		// result means a rank was reached.
		HakiRank newRank = data.addProgress(Math.max(0,
				ValroRaConfig.FORGE_THRESHOLD.get() - data.progress()));
		if (newRank != null)
			Progression.onRankUp(forger, data, blade, newRank);
		items.setStackInSlot(BLADE_SLOT, blade);
		strike(level, Vec3.m_82512_(f_58858_));
		forger.m_5661_(Component.m_237113_("The forging is complete.")
				.m_130940_(ChatFormatting.DARK_GRAY), true);
	}

	private void failRitual(String reason) {
		ServerPlayer forger = player;
		endSession();
		consume(new ItemStack(ModItems.KOKUTO_WHETSTONE.get()));
		ItemStack blade = blade().m_41777_();
		// Null when the slot holds no blade data; then the progress penalty below is skipped.
		BlackData data = BlackData.bladeIfPresent(blade);
		if (forger != null)
			forger.m_213846_(Component.m_237113_(reason + " The whetstone cracks apart.")
					.m_130940_(ChatFormatting.RED));
		// The more malice the blade carries, the likelier the forge curses it.
		double malice = Math.min(1d, CursedBlade.malice(blade) / ValroRaConfig.MALICE_TO_CURSE.get());
		// The curse is only tried when the forger is still known and meets the curse
		// prerequisites.
		boolean worthy = forger != null && Curses.prerequisites(forger, blade) == null;
		// The roll uses the base accident chance plus half the capped malice ratio, for example
		// 0.1 + 0.6 × 0.5 = 0.4. If tryCurse returns null, the code falls through to the penalty
		// branch.
		if (worthy && Curses.canBeCursed(blade)
				&& f_58857_.f_46441_.m_188500_() < ValroRaConfig.FORGE_ACCIDENT_CHANCE.get() + malice * 0.5
				&& Curses.tryCurse(blade, CurseType.DEVOURING, forger,
						Component.m_237113_("The forge's Haki turns inward and sinks its teeth into the blade. It comes out hungry.")) != null) {
			items.setStackInSlot(BLADE_SLOT, blade);
			((ServerLevel) f_58857_).m_8767_(ParticleTypes.f_123746_,
					f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.4, f_58858_.m_123343_() + 0.5,
					30, 0.4, 0.5, 0.4, 0.05);
		} else if (data != null && !BlackData.isBlackBlade(blade)) {
			// Progress drops by the penalty multiplied by the threshold; a black blade does not
			// lose progress.
			data.setProgress(data.progress() - ValroRaConfig.RITUAL_FAIL_PENALTY.get()
					* ValroRaConfig.FORGE_THRESHOLD.get());
			items.setStackInSlot(BLADE_SLOT, blade);
			if (forger != null)
				forger.m_213846_(Component.m_237113_("The blade loses some of its strength.")
						.m_130940_(ChatFormatting.RED));
		}
		f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11983_, SoundSource.BLOCKS, 1f, 0.5f);
	}

	// ----- calming -----

	@Nullable
	public Component startCalming(ServerPlayer starter) {
		// The guards are the same as for the ritual; the offering is taken only after the checks
		// pass.
		if (isBusy() || BY_PLAYER.containsKey(starter.m_20148_()))
			return Component.m_237113_("A ritual or trial is already under way.");
		if (!ForgeInfo.allOk(ForgeInfo.calmingChecks(this, starter)))
			return Component.m_237113_("The forge isn't ready: check the list on the left.");
		// The offering is paid up front and is gone whether the calming succeeds or fails.
		Trials.parseItems(ValroRaConfig.CALMING_OFFERING.get()).forEach(this::consume);
		this.player = starter;
		this.mode = Mode.CALMING;
		this.ticks = 0;
		this.duration = ValroRaConfig.CALMING_SECONDS.get() * 20;
		BY_PLAYER.put(starter.m_20148_(), this);
		updateState();
		starter.m_213846_(Component.m_237113_("You pour your Haki over the curse. Keep it flowing, stay by the forge and don't get hit for "
				+ ValroRaConfig.CALMING_SECONDS.get() + " seconds...").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
		f_58857_.m_5594_(null, f_58858_, SoundEvents.f_276532_, SoundSource.BLOCKS, 1.5f, 0.6f);
		return null;
	}

	/**
	 * Mirrors tickRitual with its own failure path; completion is handled inline below, once ticks
	 * reaches duration.
	 */
	private void tickCalming(ServerLevel level) {
		if (player == null || !player.m_6084_() || player.m_213877_() || player.m_9236_() != level) {
			failCalming("You left the forge.");
			return;
		}
		if (player.m_20182_().m_82554_(Vec3.m_82512_(f_58858_)) > RITUAL_REACH) {
			failCalming("You stepped away from the forge.");
			return;
		}
		// Any dip out of Imbuing interrupts — the curse gets an opening.
		if (!HakiHelper.hasImbuingActive(player)) {
			failCalming("Your Haki faltered.");
			return;
		}
		ticks++;
		if (ticks % 20 == 0)
			player.m_5661_(Component.m_237113_("Calming... " + ticksLeft() / 20 + "s")
					.m_130940_(ChatFormatting.DARK_AQUA), true);
		// The pitch varies between 0.5 and 0.8 each time.
		if (ticks % 60 == 0)
			level.m_5594_(null, f_58858_, SoundEvents.f_144243_, SoundSource.BLOCKS, 1f,
					0.5f + level.f_46441_.m_188501_() * 0.3f);
		if (ticks < duration)
			return;
		// Captured before endSession clears the player field.
		ServerPlayer calmer = player;
		endSession();
		ItemStack blade = blade().m_41777_();
		CursedBlade curse = CursedBlade.of(blade);
		// If the blade carries no curse, nothing is written back, but the message is still sent.
		if (curse != null) {
			// The calming is recorded against the current game time.
			Curses.calm(curse, level.m_46467_());
			items.setStackInSlot(BLADE_SLOT, blade);
		}
		calmer.m_213846_(Component.m_237113_("The curse goes quiet... for now. Its drawbacks sleep for "
				+ ValroRaConfig.CALM_MINUTES.get() + " minutes.").m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC));
		level.m_5594_(null, f_58858_, SoundEvents.f_11738_, SoundSource.BLOCKS, 1f, 1.4f);
	}

	/**
	 * Nothing is refunded: the offering was already spent in startCalming.
	 */
	private void failCalming(String reason) {
		ServerPlayer calmer = player;
		endSession();
		if (calmer != null)
			calmer.m_213846_(Component.m_237113_(reason + " The curse shrugs off your Haki, and the offering is gone.")
					.m_130940_(ChatFormatting.RED));
		f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12557_, SoundSource.BLOCKS, 0.6f, 0.6f);
	}

	// ----- trial -----

	@Nullable
	public Component startTrial(ServerPlayer starter, boolean fist) {
		if (isBusy() || BY_PLAYER.containsKey(starter.m_20148_()))
			return Component.m_237113_("A ritual or trial is already under way.");
		// Fist trials read the player's own data; blade trials need blade data on the stack in the
		// blade slot.
		BlackData data = fist ? BlackData.fist(starter) : BlackData.bladeIfPresent(blade());
		if (data == null || !Trials.readyForTrial(data))
			return Component.m_237113_(fist
					? "Your fists aren't ready for a trial yet."
					: "This blade isn't ready for a trial yet.");
		if (!ForgeInfo.allOk(ForgeInfo.trialChecks(this, starter, data)))
			return Component.m_237113_("The forge isn't ready: check the list on the left.");
		// The target is the rank after the current one, by ordinal.
		HakiRank next = HakiRank.of(data.rank().ordinal() + 1);
		// begin pays the offering and sets trialId, which the blade marking below depends on.
		begin(starter, Trials.forRank(next), next, fist ? Mode.FIST_TRIAL : Mode.BLADE_TRIAL);
		if (!fist) {
			// The blade goes into the player's hand, marked with the trial id.
			ItemStack blade = blade().m_41777_();
			// This tag is what killCounts and findTrialBlade later match against.
			BlackData.blade(blade).setTrialId(trialId);
			items.setStackInSlot(BLADE_SLOT, ItemStack.f_41583_);
			ItemStack held = starter.m_21205_();
			// The blade replaces whatever was in the selected hotbar slot. That item is put back
			// into the inventory, or dropped if it doesn't fit.
			starter.m_150109_().m_6836_(starter.m_150109_().f_35977_, blade);
			if (!held.m_41619_() && !starter.m_150109_().m_36054_(held))
				starter.m_36176_(held, false);
		}
		String how = fist
				? "bare-handed, with Busoshoku Hardening"
				: "with this blade and Busoshoku Imbuing";
		starter.m_213846_(Component.m_237113_("The " + target.displayName(fist) + " trial begins! ")
				.m_130944_(target.color, ChatFormatting.BOLD)
				.m_7220_(Component.m_237113_("Defeat all " + trial.enemyCount() + " enemies " + how
						+ " within " + trial.seconds() + " seconds. Don't stray from the forge.")
						.m_130940_(ChatFormatting.GRAY)));
		return null;
	}

	/**
	 * Calls the Awakening: no rank is gained — clearing the ordeal wakes the
	 * player's sleeping Haki instead ({@link #succeedTrial}).
	 */
	@Nullable
	public Component startAwakening(ServerPlayer starter) {
		if (isBusy() || BY_PLAYER.containsKey(starter.m_20148_()))
			return Component.m_237113_("A ritual or trial is already under way.");
		// Checked first, so a player whose Haki is already awake gets that specific reason.
		if (!HakiReworkLink.hasSleepingHaki(starter))
			return Component.m_237113_("Your Haki is already awake.");
		if (!ForgeInfo.allOk(ForgeInfo.awakeningChecks(this, starter)))
			return Component.m_237113_("The forge isn't ready: check the list on the left.");
		// Passing HakiRank.NONE as the target is how succeedTrial recognises the Awakening.
		begin(starter, Trials.awakening(), HakiRank.NONE, Mode.AWAKENING);
		starter.m_213846_(Component.m_237113_("The Awakening trial begins! ")
				.m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
				.m_7220_(Component.m_237113_("Defeat all " + trial.enemyCount() + " enemies within "
						+ trial.seconds() + " seconds, any way you can. Don't stray from the forge.")
						.m_130940_(ChatFormatting.GRAY)));
		return null;
	}

	/**
	 * Shared start for the three arena modes. The offering is consumed before any state is set.
	 * The trial id is registered in BY_TRIAL before enemies spawn, so each enemy is tagged with a
	 * live id.
	 */
	private void begin(ServerPlayer starter, Trials.Trial trial, HakiRank target, Mode mode) {
		ServerLevel level = (ServerLevel) this.f_58857_;
		this.target = target;
		this.trial = trial;
		// The offering is paid up front.
		trial.offering().forEach(this::consume);
		this.trialId = UUID.randomUUID();
		this.player = starter;
		this.mode = mode;
		this.ticks = 0;
		this.duration = trial.seconds() * 20;
		this.replacements = 0;
		this.outsideTicks = 0;
		this.warnedInvalidKill = false;
		// The radius is read from config once per trial and synced to clients for the dome.
		this.arena = ValroRaConfig.TRIAL_ARENA_RADIUS.get();
		enemies.clear();
		defeated.clear();
		BY_PLAYER.put(starter.m_20148_(), this);
		BY_TRIAL.put(trialId, this);
		// Spawns count() enemies of each listed type. A type that can't be created is skipped and
		// never enters enemies.
		for (Trials.Enemy enemy : trial.enemies())
			for (int i = 0; i < enemy.count(); i++)
				spawnEnemy(level, enemy.type());
		updateState();
		strike(level, Vec3.m_82512_(f_58858_));
		level.m_5594_(null, f_58858_, SoundEvents.f_12355_.get(), SoundSource.HOSTILE, 4f, 0.8f);
		// The dome materialises around the arena.
		level.m_5594_(null, f_58858_, ModSounds.ROOM_CREATE_SFX.get(), SoundSource.BLOCKS, 2f, 0.8f);
		level.m_5594_(null, f_58858_, ModSounds.ROOM_EXPAND_SFX.get(), SoundSource.BLOCKS, 2f, 0.8f);
	}

	/** A dome is up over the challenger — these three modes follow the arena rules. */
	public boolean inArenaTrial() {
		return mode == Mode.BLADE_TRIAL || mode == Mode.FIST_TRIAL || mode == Mode.AWAKENING;
	}

	/**
	 * Creates, places and tags one enemy, then records it in enemies so the tick scan can track
	 * and replace it.
	 */
	private void spawnEnemy(ServerLevel level, EntityType<?> type) {
		Entity entity = type.m_20615_(level);
		if (entity == null)
			return;
		BlockPos spot = spawnSpot(level);
		entity.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
				level.f_46441_.m_188501_() * 360f, 0f);
		if (entity instanceof Mob mob) {
			// Mobs are finalised as event spawns and made persistent so they stay for the whole
			// trial.
			mob.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
			mob.m_21530_();
			// Trial enemies get the trial's health multiplier.
			AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
			// A multiplier of 1.0 adds no modifier. Otherwise a MULTIPLY_TOTAL modifier of
			// (multiplier − 1) is added, so 1.5 gives +0.5, and health is refilled to the new
			// maximum.
			if (health != null && trial.healthMultiplier() != 1.0) {
				health.m_22125_(new AttributeModifier(
						UUID.fromString("0b1ac4a1-7e1a-4c3e-9d2b-b1ac0b1a7e10"),
						"Kokuto Forge trial", trial.healthMultiplier() - 1.0,
						AttributeModifier.Operation.MULTIPLY_TOTAL));
				mob.m_21153_(mob.m_21233_());
			}
			if (player != null)
				mob.m_6710_(player);
			// Restricts the mob to a home around the forge with radius arena − 4, but at least 4:
			// an arena of 16 gives 12, and 6 gives 4.
			mob.m_21446_(f_58858_, Math.max(4, arena - 4));
		}
		// onTrialEnemyDeath uses this persistent tag to map a dead mob back to this forge.
		entity.getPersistentData().m_128362_(TRIAL_MOB_TAG, trialId);
		entity.m_146915_(true);
		level.m_7967_(entity);
		level.m_8767_(ParticleTypes.f_123755_,
				entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(), 20, 0.4, 0.8, 0.4, 0.02);
		enemies.put(entity.m_20148_(), type);
	}

	/** A surface spot within the arena, with clear air above. */
	private BlockPos spawnSpot(ServerLevel level) {
		// Makes up to 30 tries at a random angle and a distance of 5 to 9 blocks from the forge.
		// Each column is scanned from 3 above to 4 below for two air blocks over a sturdy top
		// face.
		for (int attempt = 0; attempt < 30; attempt++) {
			double angle = level.f_46441_.m_188500_() * Math.PI * 2;
			double distance = 5 + level.f_46441_.m_188500_() * 4;
			BlockPos column = f_58858_.m_7918_(
					(int) Math.round(Math.cos(angle) * distance), 0,
					(int) Math.round(Math.sin(angle) * distance));
			for (int dy = 3; dy >= -4; dy--) {
				BlockPos pos = column.m_6630_(dy);
				BlockPos below = pos.m_7495_();
				if (level.m_46859_(pos) && level.m_46859_(pos.m_7494_())
						&& level.m_8055_(below).m_60783_(level, below, Direction.UP))
					return pos;
			}
		}
		// If every try fails, the enemy spawns on top of the forge.
		return f_58858_.m_7494_();
	}

	/**
	 * Each tick runs in this order: presence check, arena countdown, time limit, enemy upkeep
	 * every 5 ticks, action bar, then the win check.
	 */
	private void tickTrial(ServerLevel level) {
		if (player == null || !player.m_6084_() || player.m_213877_() || player.m_9236_() != level) {
			failTrial("You fell or left during the trial.");
			return;
		}
		Vec3 center = Vec3.m_82512_(f_58858_);
		boolean outside = player.m_20182_().m_82554_(center) > arena;
		// Counts consecutive ticks outside the arena; stepping back in resets the count to 0.
		outsideTicks = outside ? outsideTicks + 1 : 0;
		if (outside) {
			// With 5 seconds allowed, for example, the trial fails on the 100th consecutive tick
			// outside.
			int left = ValroRaConfig.TRIAL_OUTSIDE_SECONDS.get() * 20 - outsideTicks;
			if (left <= 0) {
				failTrial("You left the arena.");
				return;
			}
			// Warns on ticks 1, 21, 41 and so on outside. (left + 19) / 20 rounds up, so 99 ticks
			// left shows 5s and 79 shows 4s.
			if (outsideTicks % 20 == 1) {
				player.m_5661_(Component.m_237113_("Back into the arena! " + (left + 19) / 20 + "s")
						.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
				player.m_6330_(SoundEvents.f_12209_.get(), SoundSource.HOSTILE, 1f, 0.6f);
			}
		}
		ticks++;
		if (ticks >= duration) {
			failTrial("Time ran out.");
			return;
		}
		// Self-regulating war: vanished mobs are replaced (up to a cap), and
		// anything drifting beyond the dome is dragged back to the fight.
		if (ticks % 5 == 0)
			for (Map.Entry<UUID, EntityType<?>> enemy : new ArrayList<>(enemies.entrySet())) {
				// Entries come from a copy of the map, because the removals and spawns below
				// change it. An entity that is missing or dead is dropped from tracking first.
				Entity entity = level.m_8791_(enemy.getKey());
				if (entity == null || !entity.m_6084_()) {
					enemies.remove(enemy.getKey());
					// A mob that is gone without a counted kill is replaced while replacements
					// last. This covers despawns, kills by others and kills that didn't meet the
					// rules.
					if (!defeated.contains(enemy.getKey())) {
						// The post-increment compares the old count, so 4 enemies allow 12
						// replacements. After that the entry is put back and its kill stays owed.
						if (replacements++ < trial.enemyCount() * 3)
							spawnEnemy(level, enemy.getValue());
						else
							enemies.put(enemy.getKey(), enemy.getValue()); // no replacement left: its kill is still owed
					}
					continue;
				}
				if (entity instanceof Mob mob) {
					// Mobs more than arena − 1 from the centre are teleported to a new spawn spot,
					// one block inside the player's own limit.
					if (mob.m_20182_().m_82554_(center) > arena - 1) {
						level.m_8767_(ParticleTypes.f_123755_,
								mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 15, 0.3, 0.6, 0.3, 0.02);
						BlockPos spot = spawnSpot(level);
						mob.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
						// Clear leftover momentum and path so it doesn't head straight back out.
						mob.m_20256_(Vec3.f_82478_);
						mob.m_21573_().m_26573_();
						mob.m_6710_(player);
						level.m_8767_(ParticleTypes.f_123755_,
								mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 15, 0.3, 0.6, 0.3, 0.02);
						level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
								SoundEvents.f_11745_, SoundSource.HOSTILE, 1f, 0.6f);
					}
					// This sits inside the every-5-ticks check, so re-targeting fires whenever
					// ticks is a multiple of 40.
					if (ticks % 40 == 0)
						mob.m_6710_(player);
				}
			}
		// The status line is skipped while the player is outside, so the arena warning isn't
		// overwritten.
		if (ticks % 20 == 0 && !outside)
			player.m_5661_(Component.m_237113_((mode == Mode.AWAKENING
					? "Awakening" : target.displayName(mode == Mode.FIST_TRIAL))
					+ " trial: " + enemies.size()
					+ " left · " + ticksLeft() / 20 + "s").m_130940_(target.color), true);
		// This check comes after the time limit, so a trial cleared on the tick where time runs
		// out still fails.
		if (enemies.isEmpty())
			succeedTrial(level);
	}

	/** Called when a trial enemy dies: credits the kill to its forge if it counts. */
	public static void onTrialEnemyDeath(LivingEntity enemy, DamageSource source) {
		// Mobs without the tag, or whose trial is no longer registered, are ignored.
		UUID id = enemy.getPersistentData().m_128403_(TRIAL_MOB_TAG)
				? enemy.getPersistentData().m_128342_(TRIAL_MOB_TAG) : null;
		KokutoForgeBlockEntity forge = id == null ? null : BY_TRIAL.get(id);
		if (forge == null || forge.player == null)
			return;
		ServerPlayer killer = CombatEvents.attacker(source);
		// The killer is compared to the session player by identity. A counted kill moves the mob
		// from enemies to defeated, so the scan won't replace it.
		if (killer == forge.player && forge.killCounts(killer)) {
			forge.defeated.add(enemy.m_20148_());
			forge.enemies.remove(enemy.m_20148_());
		} else if (killer == forge.player && !forge.warnedInvalidKill) {
			forge.warnedInvalidKill = true;
			killer.m_213846_(Component.m_237113_(forge.mode == Mode.FIST_TRIAL
					? "That kill doesn't count: the trial demands bare fists with Busoshoku Hardening."
					: "That kill doesn't count: the trial demands your blade, imbued with Busoshoku Haki.")
					.m_130940_(ChatFormatting.RED));
		}
	}

	/**
	 * Awakening counts any kill. Fist trials need an empty main hand with Hardening active. Blade
	 * trials need the held blade tagged with this trial id and Imbuing active.
	 */
	private boolean killCounts(ServerPlayer killer) {
		ItemStack held = killer.m_21205_();
		if (mode == Mode.AWAKENING)
			return true;
		if (mode == Mode.FIST_TRIAL)
			return held.m_41619_() && HakiHelper.hasHardeningActive(killer);
		BlackData data = BlackData.bladeIfPresent(held);
		return data != null && trialId.equals(data.trialId()) && HakiHelper.hasImbuingActive(killer);
	}

	private void succeedTrial(ServerLevel level) {
		// These values are copied before endSession resets the fields.
		ServerPlayer champion = player;
		boolean fist = mode == Mode.FIST_TRIAL;
		UUID id = trialId;
		HakiRank rank = target;
		endSession();
		// A NONE rank only comes from startAwakening; this branch skips the rank-up and the server
		// announcement.
		if (rank == HakiRank.NONE) {
			// The Awakening: the Haki isn't promoted through ranks, it wakes.
			HakiReworkLink.markAwakening(champion);
			strike(level, Vec3.m_82512_(f_58858_));
			level.m_5594_(null, f_58858_, SoundEvents.f_12496_, SoundSource.PLAYERS, 1f, 1f);
			champion.m_213846_(Component.m_237113_("You came through the Awakening trial. Something inside you answers...")
					.m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
			return;
		}
		if (fist) {
			BlackData data = BlackData.fist(champion);
			data.setRank(rank);
			Progression.onRankUp(champion, data, null, rank);
			ValroRaNetwork.syncFist(champion);
		} else {
			// The blade is found by its trial mark anywhere in the inventory, since the player may
			// have moved it.
			ItemStack blade = findTrialBlade(champion, id);
			// If the blade is gone, the trial still ends, but nothing is promoted.
			if (blade.m_41619_()) {
				champion.m_213846_(Component.m_237113_("The enemies fell, but the blade that faced the trial is gone.")
						.m_130940_(ChatFormatting.RED));
				return;
			}
			BlackData data = BlackData.blade(blade);
			// Clearing the mark stops this blade from matching any later lookup by the old id.
			data.setTrialId(null);
			data.setRank(rank);
			Progression.onRankUp(champion, data, blade, rank);
		}
		strike(level, Vec3.m_82512_(f_58858_));
		level.m_5594_(null, f_58858_, SoundEvents.f_12496_, SoundSource.PLAYERS, 1f, 1f);
		// The message goes to every player on the server as chat, not as an action-bar overlay.
		if (ValroRaConfig.ANNOUNCE.get())
			level.m_7654_().m_6846_().m_240416_(Component.m_237113_(
					champion.m_36316_().getName() + " passed the "
							+ rank.displayName(fist) + " trial at a Kokuto Forge!")
					.m_130944_(rank.color, ChatFormatting.ITALIC), false);
	}

	private void failTrial(String reason) {
		ServerPlayer challenger = player;
		// The trial id is saved for the blade search after endSession clears it.
		UUID id = trialId;
		endSession();
		if (challenger != null) {
			ItemStack blade = findTrialBlade(challenger, id);
			// The blade stays with the player; only its trial mark is removed.
			if (!blade.m_41619_()) {
				BlackData.blade(blade).setTrialId(null);
			}
			challenger.m_213846_(Component.m_237113_(reason + " The trial is lost, and the forge keeps your offering.")
					.m_130940_(ChatFormatting.RED));
		}
		f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12556_, SoundSource.BLOCKS, 0.5f, 1.4f);
	}

	/** The trial blade, wherever in the inventory it ended up. */
	private static ItemStack findTrialBlade(ServerPlayer player, @Nullable UUID id) {
		// Ritual and calming sessions have no trial id, so the lookup returns an empty stack.
		if (id == null)
			return ItemStack.f_41583_;
		Inventory inventory = player.m_150109_();
		// Walks every inventory slot and returns the live stack, so the caller's edits apply
		// directly to the inventory.
		for (int i = 0; i < inventory.m_6643_(); i++) {
			BlackData data = BlackData.bladeIfPresent(inventory.m_8020_(i));
			if (data != null && id.equals(data.trialId()))
				return inventory.m_8020_(i);
		}
		return ItemStack.f_41583_;
	}

	// ----- lifecycle -----

	public void abort(String reason) {
		// Routes to the fail path of the running mode; an idle forge does nothing.
		if (mode == Mode.RITUAL)
			failRitual(reason);
		else if (mode == Mode.CALMING)
			failCalming(reason);
		else if (mode != Mode.NONE)
			failTrial(reason);
	}

	/**
	 * The map entries are removed before the fields are nulled, because the keys come from those
	 * fields.
	 */
	private void endSession() {
		if (player != null)
			BY_PLAYER.remove(player.m_20148_());
		if (trialId != null) {
			BY_TRIAL.remove(trialId);
			// Plays the closing sound and discards every enemy still tracked, including those
			// whose kill is owed.
			if (f_58857_ != null)
				f_58857_.m_5594_(null, f_58858_, ModSounds.ROOM_CLOSE_SFX.get(),
						SoundSource.BLOCKS, 2f, 0.8f);
			if (f_58857_ instanceof ServerLevel serverLevel)
				for (UUID enemy : enemies.keySet()) {
					Entity entity = serverLevel.m_8791_(enemy);
					if (entity != null) {
						serverLevel.m_8767_(ParticleTypes.f_123755_,
								entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(), 15, 0.3, 0.6, 0.3, 0.02);
						entity.m_146870_();
					}
				}
		}
		// Cleared for every mode; updateState then unlights the block and syncs NONE to clients.
		enemies.clear();
		defeated.clear();
		player = null;
		trialId = null;
		trial = null;
		mode = Mode.NONE;
		ticks = 0;
		updateState();
	}

	@Nullable
	public static KokutoForgeBlockEntity sessionOf(Player player) {
		return BY_PLAYER.get(player.m_20148_());
	}

	public static boolean isActiveTrial(UUID trialId) {
		return BY_TRIAL.containsKey(trialId);
	}

	/** Player-state hooks: taking damage breaks the ritual's or the calming's concentration. */
	public static void onPlayerHurt(ServerPlayer hurt) {
		// Only the ritual and calming vigils break on a hit; trials ignore damage here.
		KokutoForgeBlockEntity forge = BY_PLAYER.get(hurt.m_20148_());
		if (forge != null && forge.mode == Mode.RITUAL)
			forge.failRitual("You were struck and lost your focus.");
		else if (forge != null && forge.mode == Mode.CALMING)
			forge.failCalming("You were struck, and the curse broke free of your Haki.");
	}

	/**
	 * Ends any session the player is in through abort, using the given reason.
	 */
	public static void onPlayerGone(ServerPlayer gone, String reason) {
		KokutoForgeBlockEntity forge = BY_PLAYER.get(gone.m_20148_());
		if (forge != null)
			forge.abort(reason);
	}

	/**
	 * Only the maps are emptied; each forge keeps its own fields.
	 */
	public static void clearSessions() {
		BY_PLAYER.clear();
		BY_TRIAL.clear();
	}

	private static void strike(ServerLevel level, Vec3 at) {
		// The bolt is visual only, so it deals no damage.
		LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
		if (bolt != null) {
			bolt.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
			bolt.m_20874_(true);
			level.m_7967_(bolt);
		}
	}

	// ----- ticking -----

	public static void serverTick(Level level, BlockPos pos, BlockState state, KokutoForgeBlockEntity forge) {
		// The cast requires this ticker to run only on a server level.
		ServerLevel serverLevel = (ServerLevel) level;
		if (forge.mode == Mode.RITUAL)
			forge.tickRitual(serverLevel);
		else if (forge.mode == Mode.CALMING)
			forge.tickCalming(serverLevel);
		else if (forge.mode != Mode.NONE)
			forge.tickTrial(serverLevel);
		// Keep open forge menus in sync (checklist updates as the area changes).
		if (level.m_46467_() % 10 == 0)
			for (ServerPlayer viewer : serverLevel.m_6907_())
				if (viewer.f_36096_ instanceof KokutoForgeMenu menu && menu.pos().equals(pos))
					ValroRaNetwork.sendForgeStatus(viewer, ForgeInfo.status(forge, viewer));
	}

	/**
	 * Runs each client tick: forge particles first, then the dome animation.
	 */
	public static void clientTick(Level level, BlockPos pos, BlockState state, KokutoForgeBlockEntity forge) {
		ForgeParticles.tick(level, pos, forge);
		boolean trial = forge.inArenaTrial();
		forge.prevDomeOpen = forge.domeOpen;
		// The dome opens by 0.05 per tick (20 ticks to full) and closes by 0.08 (about 13 ticks to
		// zero), clamped to 0..1.
		forge.domeOpen = trial ? Math.min(1f, forge.domeOpen + 0.05f) : Math.max(0f, forge.domeOpen - 0.08f);
		// Only a trial has a dome. Keep the radius through the closing animation
		// so it shrinks rather than vanishing.
		if (trial && forge.arena > 0)
			forge.domeRadius = forge.arena;
	}

	/**
	 * Interpolates between the last two tick values for smooth rendering: with prev 0.5, current
	 * 0.55 and partialTick 0.4, the result is 0.52.
	 */
	public float domeOpen(float partialTick) {
		return prevDomeOpen + (domeOpen - prevDomeOpen) * partialTick;
	}

	/**
	 * Keeps the last trial's radius after the trial ends, so the closing dome keeps its size.
	 */
	public int domeRadius() {
		return domeRadius;
	}

	@Override
	public AABB getRenderBoundingBox() {
		// While the dome is showing, the box grows by radius + 1 in every direction so the whole
		// dome stays in render range.
		return domeRadius > 0 && domeOpen > 0f
				? new AABB(f_58858_).m_82400_(domeRadius + 1)
				: super.getRenderBoundingBox();
	}

	@Override
	public void m_7651_() {
		// On the server, a removed forge fails any running session first, so no player or trial
		// map entry still points at it.
		if (f_58857_ != null && !f_58857_.f_46443_)
			abort("The forge went cold.");
		super.m_7651_();
	}

	/**
	 * Sets LIT to match whether a session is running, writing only when the state has the property
	 * and the value differs, then syncs.
	 */
	private void updateState() {
		if (f_58857_ == null || f_58857_.f_46443_)
			return;
		BlockState state = f_58857_.m_8055_(f_58858_);
		boolean lit = mode != Mode.NONE;
		if (state.m_61138_(KokutoForgeBlock.LIT)
				&& state.m_61143_(KokutoForgeBlock.LIT) != lit)
			f_58857_.m_7731_(f_58858_, state.m_61124_(KokutoForgeBlock.LIT, lit), 3);
		sync();
	}

	/**
	 * Marks the block entity as changed and asks the level to send a block update, which carries
	 * the update tag.
	 */
	private void sync() {
		m_6596_();
		if (f_58857_ != null && !f_58857_.f_46443_)
			f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
	}

	// ----- persistence & client sync -----

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		// Only the slots are written to disk; mode and arena go only into the update tag.
		tag.m_128365_("Items", items.serializeNBT());
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		items.deserializeNBT(tag.m_128469_("Items"));
		// Mode and Arena are present only in update tags from the server; the mode index is
		// clamped to the last constant.
		if (tag.m_128441_("Mode"))
			mode = Mode.values()[Math.min(tag.m_128451_("Mode"), Mode.values().length - 1)];
		if (tag.m_128441_("Arena"))
			arena = tag.m_128451_("Arena");
	}

	@Override
	public CompoundTag m_5995_() {
		// The client reads this tag through load to get the slots, mode and arena radius.
		CompoundTag tag = super.m_5995_();
		tag.m_128365_("Items", items.serializeNBT());
		tag.m_128405_("Mode", mode.ordinal());
		tag.m_128405_("Arena", arena);
		return tag;
	}

	@Nullable
	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		// The packet carries the update tag built above.
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	// ----- menu -----

	@Override
	public Component m_5446_() {
		return Component.m_237115_("block.valrora.kokuto_forge");
	}

	@Override
	public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player opener) {
		return new KokutoForgeMenu(id, inventory, this);
	}

	/** Haki dust color for a rank. */
	public static DustParticleOptions rankDust(HakiRank rank) {
		// RGB components in 0..1: AWAKENED, MASTERED and LEGENDARY each have a colour, and every
		// other rank uses the near-black default.
		Vector3f color = switch (rank) {
			case AWAKENED -> new Vector3f(0.45f, 0.15f, 0.65f);
			case MASTERED -> new Vector3f(0.75f, 0.05f, 0.10f);
			case LEGENDARY -> new Vector3f(0.95f, 0.75f, 0.20f);
			default -> new Vector3f(0.08f, 0.06f, 0.10f); // Kokuto
		};
		return new DustParticleOptions(color, 1f);
	}

	public boolean trialsPossible() {
		// Trials are ruled out when there is no level or the difficulty is Peaceful.
		return f_58857_ != null && f_58857_.m_46791_() != Difficulty.PEACEFUL;
	}

}
