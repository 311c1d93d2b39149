/*
 * Registers two command trees when the game registers commands: one works on the sword in the
 * executing player's main hand, and one works on a player's fist data. Each branch reads its
 * arguments and passes them to a private handler. The handlers read or write BlackData, curse
 * state or fist state, then report back to the command source. Blade handlers share heldBlade,
 * which rejects the command before anything changes. Progress and rank edits share changeProgress
 * and info. Fist edits end with ValroRaNetwork.syncFist. Each handler returns a rank ordinal, a
 * curse level or a count as the command's result.
 */
package com.valrora.command;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseRegistry;
import com.valrora.curse.CurseText;
import com.valrora.curse.CurseType;
import com.valrora.curse.CursedBlade;
import com.valrora.curse.Curses;
import com.valrora.data.BlackData;
import com.valrora.data.HakiRank;
import com.valrora.network.ValroRaNetwork;
import com.valrora.progress.FistMining;
import com.valrora.progress.Progression;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The /blackblade and /blackfist commands. */
@Mod.EventBusSubscriber(modid = "valrora")
public class ValroRaCommands {

    /**
     * Thrown by heldBlade, so any blade subcommand stops before touching the item when the main
     * hand holds no candidate.
     */
    private static final SimpleCommandExceptionType NO_BLADE = new SimpleCommandExceptionType(
            Component.m_237113_("Hold a sword (anything that can be imbued with Busoshoku Haki) in your main hand."));
    /**
     * Gets the raw word the user typed. The list of ranks in the message is fixed text, so it does
     * not follow changes to HakiRank.
     */
    private static final DynamicCommandExceptionType BAD_RANK = new DynamicCommandExceptionType(
            rank -> Component.m_237113_("Unknown rank: " + rank + " (none, forged, awakened, mastered, legendary)"));
    /**
     * Suggests the lower-cased enum names. rankArg upper-cases its input before valueOf, so every
     * suggestion parses back to the same constant.
     */
    private static final SuggestionProvider<CommandSourceStack> RANKS =
            (ctx, builder) -> SharedSuggestionProvider.m_82981_(
                    Arrays.stream(HakiRank.values()).map(rank -> rank.name().toLowerCase(Locale.ROOT)), builder);
    /**
     * The list of curse ids in the message is built from CurseType.values() each time the error is
     * created, so it always matches the enum.
     */
    private static final DynamicCommandExceptionType BAD_CURSE = new DynamicCommandExceptionType(
            curse -> Component.m_237113_("Unknown curse: " + curse + " ("
                    + String.join(", ", Arrays.stream(CurseType.values()).map(CurseType::id).toList()) + ")"));
    /**
     * Suggests CurseType ids, the same strings curseArg resolves with CurseType.byId.
     */
    private static final SuggestionProvider<CommandSourceStack> CURSES =
            (ctx, builder) -> SharedSuggestionProvider.m_82981_(
                    Arrays.stream(CurseType.values()).map(CurseType::id), builder);

    /**
     * The class-level event-bus annotation makes Forge call this static method. It puts both trees
     * here and the curse-limits commands onto the same dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
        CurseLimitsCommand.register(event.getDispatcher());
    }

    /**
     * The bare /blackblade and /blackfist run for anyone. Every subcommand, and /blackfist with a
     * player, sits behind requires with the argument 2. Blade branches without targets act on the
     * executing player's own held item.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // "add" amounts have no lower bound, so a negative amount subtracts. "set" amounts start
        // at 0.0. A curse level outside 1 to 3 is rejected by the parser, and it defaults to 1
        // when left out.
        dispatcher.register(Commands.m_82127_("blackblade")
                // just the name: the held blade's name, its rank or curse, and the holder's haki
                .executes(ctx -> bladeInfo(ctx.getSource()))
                // add to or set the held blade's progress, for yourself or for targets
                .then(Commands.m_82127_("progress").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> bladeProgress(ctx.getSource(),
                                                List.of(ctx.getSource().m_81375_()),
                                                DoubleArgumentType.getDouble(ctx, "amount"), true)))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> bladeProgress(ctx.getSource(),
                                                        EntityArgument.m_91477_(ctx, "targets"),
                                                        DoubleArgumentType.getDouble(ctx, "amount"), true)))))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.0))
                                        .executes(ctx -> bladeProgress(ctx.getSource(),
                                                List.of(ctx.getSource().m_81375_()),
                                                DoubleArgumentType.getDouble(ctx, "amount"), false)))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.0))
                                                .executes(ctx -> bladeProgress(ctx.getSource(),
                                                        EntityArgument.m_91477_(ctx, "targets"),
                                                        DoubleArgumentType.getDouble(ctx, "amount"), false))))))
                // set the held sword's rank directly (and make it a Black Blade)
                .then(Commands.m_82127_("rank").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("rank", StringArgumentType.word()).suggests(RANKS)
                                .executes(ctx -> bladeRank(ctx.getSource(), rankArg(ctx)))))
                // shortcut: forge at the entry rank
                .then(Commands.m_82127_("forge").requires(s -> s.m_6761_(2))
                        .executes(ctx -> bladeRank(ctx.getSource(), HakiRank.FORGED)))
                // strip Black Blade status and progress back into a normal blade
                .then(Commands.m_82127_("reset").requires(s -> s.m_6761_(2))
                        .executes(ctx -> bladeReset(ctx.getSource())))
                // curse the held blade, optionally at a chosen level
                .then(Commands.m_82127_("curse").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("curse", StringArgumentType.word()).suggests(CURSES)
                                .executes(ctx -> bladeCurse(ctx.getSource(), curseArg(ctx), 1))
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 3))
                                        .executes(ctx -> bladeCurse(ctx.getSource(), curseArg(ctx),
                                                IntegerArgumentType.getInteger(ctx, "level"))))))
                .then(Commands.m_82127_("uncurse").requires(s -> s.m_6761_(2))
                        .executes(ctx -> bladeUncurse(ctx.getSource()))));

        // "reset" is fistRank with HakiRank.NONE. Progress can be written as targets then amount,
        // or as player then add/set. A single player gets the same result either way.
        dispatcher.register(Commands.m_82127_("blackfist")
                // just your (or someone's) fist feats and rank
                .executes(ctx -> fistInfo(ctx.getSource(), ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).requires(s -> s.m_6761_(2))
                        .executes(ctx -> fistInfo(ctx.getSource(),
                                EntityArgument.m_91474_(ctx, "player"))))
                // add to or set fist progress, for targets or a single player
                .then(Commands.m_82127_("progress").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> fistProgress(ctx.getSource(),
                                                        EntityArgument.m_91477_(ctx, "targets"),
                                                        DoubleArgumentType.getDouble(ctx, "amount"), true)))))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.0))
                                                .executes(ctx -> fistProgress(ctx.getSource(),
                                                        EntityArgument.m_91477_(ctx, "targets"),
                                                        DoubleArgumentType.getDouble(ctx, "amount"), false)))))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> fistProgress(ctx.getSource(),
                                                        List.of(EntityArgument.m_91474_(ctx, "player")),
                                                        DoubleArgumentType.getDouble(ctx, "amount"), true))))
                                .then(Commands.m_82127_("set")
                                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.0))
                                                .executes(ctx -> fistProgress(ctx.getSource(),
                                                        List.of(EntityArgument.m_91474_(ctx, "player")),
                                                        DoubleArgumentType.getDouble(ctx, "amount"), false))))))
                // set a rank directly
                .then(Commands.m_82127_("rank").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("rank", StringArgumentType.word()).suggests(RANKS)
                                        .executes(ctx -> fistRank(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"),
                                                rankArg(ctx))))))
                .then(Commands.m_82127_("reset").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> fistRank(ctx.getSource(),
                                        EntityArgument.m_91474_(ctx, "player"), HakiRank.NONE)))));
    }

    // ---- blade ----

    private static ItemStack heldBlade(CommandSourceStack source) throws CommandSyntaxException {
        // Only the main hand is checked; the off hand is ignored.
        ItemStack held = source.m_81375_().m_21205_();
        if (!BlackData.isBladeCandidate(held)) {
            throw NO_BLADE.create();
        }
        return held;
    }

    /**
     * Returns the curse level when a curse is shown. Otherwise it returns the rank ordinal, or 0
     * when the sword has no blade data.
     */
    private static int bladeInfo(CommandSourceStack source) throws CommandSyntaxException {
        ItemStack blade = heldBlade(source);
        ServerPlayer player = source.m_81375_();
        // May be null for a sword with no blade data. info and the forger check below both handle
        // null.
        BlackData data = BlackData.bladeIfPresent(blade);

        // The item's own name leads.
        source.m_288197_(() -> Component.m_237119_().m_7220_(blade.m_41786_()).m_130940_(ChatFormatting.WHITE), false);
        // A curse is shown only when CursedBlade.of finds one and Curses.turnUp returns true for
        // this player and the world's registry. Otherwise the blade is reported as if it were
        // uncursed.
        CursedBlade found = CursedBlade.of(blade);
        CursedBlade curse = found == null ? null
                : Curses.turnUp(player, blade, found, CurseRegistry.get(source.m_81377_())) ? found : null;
        if (curse != null) {
            // The running total and the blood threshold for the curse's level, so /blackblade
            // shows how far along this curse is.
            double next = Curses.levelBlood(curse.level());
            // The casts to long drop fractions. When levelBlood returns 0 or less, the " /
            // threshold" part is left out. For example, blood 37.9 at such a level shows "(37
            // blood)", while with a threshold of 100 it shows "(37 / 100 blood)".
            source.m_288197_(() -> Component.m_237113_("Cursed: ")
                    .m_130940_(ChatFormatting.DARK_RED)
                    .m_7220_(Component.m_237113_(
                                    curse.type().displayName + " " + CurseType.roman(curse.level())
                                            + " \u00b7 " + CurseType.levelName(curse.level()))
                            .m_130948_(curse.type().style(true)))
                    .m_7220_(Component.m_237113_(" (" + (long) curse.blood()
                                    + (next > 0 ? " / " + (long) next : "") + " blood)")
                            .m_130940_(ChatFormatting.GRAY)), false);
            // What the curse gives and what it costs the wielder
            source.m_288197_(() -> CurseText.upside(curse.type(), curse.level()).m_6881_()
                    .m_130940_(ChatFormatting.GRAY), false);
            source.m_288197_(() -> CurseText.price(curse.type(), curse.level()).m_6881_()
                    .m_130940_(ChatFormatting.RED), false);
            // The blade's short id and its number in this world's curse registry
            String id = CurseLimitsCommand.shortId(curse.id());
            // The registry is looked up again here, so entries reflects the world's current list.
            List<CurseRegistry.Entry> entries = CurseRegistry.get(source.m_81377_()).entries();
            // The 1-based position of this blade's id among the registry entries. For an id third
            // in the list this gives 3. If the id is missing, indexOf gives -1 and the number
            // shows as 0.
            int number = 1 + entries.stream().map(CurseRegistry.Entry::id).toList().indexOf(curse.id());
            source.m_288197_(() -> Component.m_237113_("Curse id " + id + " \u00b7 #" + number + " of "
                            + entries.size() + " cursed blades in this world (/curselimits blades)")
                    .m_130940_(ChatFormatting.DARK_GRAY), false);
            // Returning here skips the rank, forger, haki and infusion lines for a cursed blade.
            return curse.level();
        }
        source.m_288197_(() -> info(data, false), false);
        if (data != null && data.forgerName() != null) {
            source.m_288197_(() -> Component.m_237113_(
                            "Forged by " + data.forgerName() + ", " + data.kills() + " kills")
                    .m_130940_(ChatFormatting.GRAY), false);
        }
        // The player's haki is cut down by the int cast, while both config thresholds are rounded
        // up with ceil. For example, 49.9 haki shows as 49 and a 49.2 threshold shows as 50.
        source.m_288197_(() -> Component.m_237113_("Your Busoshoku Haki: " + (int) Progression.busoshoku(player)
                        + " (earning needs " + (int) Math.ceil(ValroRaConfig.MIN_BUSOSHOKU.get())
                        + ", the ritual " + (int) Math.ceil(ValroRaConfig.RITUAL_BUSOSHOKU.get()) + ")")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
        // Checked even on a sword with blade data, so the warning always shows for an infused
        // blade.
        if (Progression.infusedBlocksBlade(blade)) {
            source.m_288197_(() -> Component.m_237113_(
                            "A Devil Fruit is sealed in this blade, so it can't become a Black Blade.")
                    .m_130940_(ChatFormatting.RED), false);
        }
        return data == null ? 0 : data.rank().ordinal();
    }

    /**
     * Handles each target on its own. A target without a sword, or whose sword is cursed or
     * infused, gets an error and is skipped. The result counts only the players whose blade
     * changed, so it is 0 when none did.
     */
    private static int bladeProgress(CommandSourceStack source, Collection<ServerPlayer> players,
                                     double amount, boolean add) {
        int changed = 0;
        for (ServerPlayer player : players) {
            ItemStack blade = player.m_21205_();
            if (!BlackData.isBladeCandidate(blade)) {
                source.m_81352_(Component.m_237113_(player.m_36316_().getName()
                        + " isn't holding a sword in their main hand."));
                continue;
            }
            // This check runs before BlackData.blade is called, so a cursed or infused sword's
            // blade data is never read or written here.
            if (CursedBlade.isCursed(blade) || Progression.infusedBlocksBlade(blade)) {
                source.m_81352_(Component.m_237113_(player.m_36316_().getName() + "'s ")
                        .m_7220_(blade.m_41786_())
                        .m_130946_(" is cursed or infused, so it can't become a Black Blade."));
                continue;
            }
            BlackData data = BlackData.blade(blade);
            // The rank-up hook gets the blade stack here, while fist progress passes null for the
            // item.
            changeProgress(data, amount, add).ifPresent(rank -> Progression.onRankUp(player, data, blade, rank));
            source.m_288197_(() -> Component.m_237113_(player.m_36316_().getName() + "'s ")
                    .m_7220_(blade.m_41786_()).m_130946_(": ")
                    .m_7220_(info(data, false)), true);
            changed++;
        }
        return changed;
    }

    /** Adding goes through {@link BlackData#addProgress}; setting goes through
     *  {@link BlackData#setProgress}, then {@code addProgress(0)} picks up whatever rank that
     *  progress reaches. Returns the new rank, if the rank changed. */
    private static Optional<HakiRank> changeProgress(BlackData data, double amount, boolean add) {
        // Adding trusts addProgress to return the new rank when one is reached, and null
        // otherwise.
        if (add) {
            return Optional.ofNullable(data.addProgress(amount));
        }
        // The rank is saved before setProgress so a change made by setting can be detected
        // afterwards.
        HakiRank before = data.rank();
        data.setProgress(amount);
        // Progress 0 adds nothing. The call only lets any rank the new progress has reached be
        // applied and returned.
        HakiRank newRank = data.addProgress(0);
        // If addProgress reports no new rank but the rank still differs from the saved one, that
        // rank is returned. This way the rank-up hook also runs when the rank changed during
        // setProgress.
        if (newRank == null && data.rank() != before) {
            newRank = data.rank(); // a demotion
        }
        return Optional.ofNullable(newRank);
    }

    /**
     * NONE is handled as a full reset. Any other rank sets the rank, raises progress to at least
     * that rank's threshold, then makes the sword a Black Blade. Progress is never lowered: with a
     * threshold of 300, progress 10 becomes 300, while progress 500 stays 500.
     */
    private static int bladeRank(CommandSourceStack source, HakiRank rank) throws CommandSyntaxException {
        ItemStack blade = heldBlade(source);
        if (rank == HakiRank.NONE) {
            return bladeReset(source);
        }
        BlackData data = BlackData.blade(blade);
        data.setRank(rank);
        data.setProgress(Math.max(data.progress(), ValroRaConfig.rankThreshold(rank.ordinal())));
        // Called after the rank and progress are written, so it gets the updated data.
        Progression.makeBlackBlade(blade, source.m_81375_(), data);
        source.m_288197_(() -> info(data, false), true);
        return rank.ordinal();
    }

    /**
     * Reports success and returns 1 even when the item has no tag and there was nothing to remove.
     */
    private static int bladeReset(CommandSourceStack source) throws CommandSyntaxException {
        ItemStack blade = heldBlade(source);
        CompoundTag tag = blade.m_41783_();
        if (tag != null) {
            // Read before the blade tag is removed, so it describes the sword as it was before the
            // reset.
            boolean wasBlack = BlackData.isBlackBlade(blade);
            tag.m_128473_(BlackData.BLADE_TAG);
            if (wasBlack) {
                // Unbreakable and its hidden-tooltip flag are cleared only for a sword that was a
                // Black Blade. Other swords keep their own Unbreakable settings.
                tag.m_128473_("Unbreakable");
                // Clears one bit with AND and the inverted mask and keeps every other HideFlags
                // bit. For example, with a mask of 4, HideFlags 6 becomes 2, and 0 stays 0.
                tag.m_128405_("HideFlags", tag.m_128451_("HideFlags") & ~ItemStack.TooltipPart.UNBREAKABLE.m_41809_());
            }
        }
        source.m_288197_(() -> Component.m_237113_("Reset ").m_7220_(blade.m_41786_()).m_130946_(" to a normal blade."), true);
        return 1;
    }

    // ---- fist ----

    private static int fistInfo(CommandSourceStack source, ServerPlayer player) {
        // The result is used without a null check throughout this method.
        BlackData data = BlackData.fist(player);
        source.m_288197_(() -> Component.m_237113_(player.m_36316_().getName() + "'s fists").m_130940_(ChatFormatting.WHITE), false);
        source.m_288197_(() -> info(data, true), false);
        source.m_288197_(() -> Component.m_237113_("Busoshoku Haki: " + (int) Progression.busoshoku(player)
                        + " (earning needs " + (int) Math.ceil(ValroRaConfig.MIN_BUSOSHOKU.get()) + ")")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
        // Kill count and mining details are shown only once the fists hold a rank above NONE.
        if (data.rank() != HakiRank.NONE) {
            source.m_288197_(() -> Component.m_237113_(data.kills() + " kills").m_130940_(ChatFormatting.GRAY), false);
            // What bare-fisted mining yields at this rank
            Component mining = FistMining.describe(data.rank());
            // describe may return null, and then the mining line is left out.
            if (mining != null) {
                source.m_288197_(() -> Component.m_237113_("Bare-handed they ")
                        .m_130940_(ChatFormatting.GRAY).m_7220_(mining), false);
            }
        }
        return data.rank().ordinal();
    }

    /** Adds to or sets each player's fist progress, runs the rank-up for any rank reached and
     *  syncs the fist data to the player. */
    private static int fistProgress(CommandSourceStack source, Collection<ServerPlayer> players,
                                    double amount, boolean add) {
        // Unlike blade progress, no player is skipped here. The data is synced after each change,
        // so the client shows the new values.
        for (ServerPlayer player : players) {
            BlackData data = BlackData.fist(player);
            changeProgress(data, amount, add).ifPresent(rank -> Progression.onRankUp(player, data, null, rank));
            ValroRaNetwork.syncFist(player);
            source.m_288197_(() -> Component.m_237113_(player.m_36316_().getName() + "'s fists: ")
                    .m_7220_(info(data, true)), true);
        }
        // Counts every target, whether or not their rank changed.
        return players.size();
    }

    /**
     * Writes the rank and progress directly and does not call the rank-up hook. NONE zeroes
     * progress. Any other rank raises progress to at least that rank's threshold, the same way
     * bladeRank does.
     */
    private static int fistRank(CommandSourceStack source, ServerPlayer player, HakiRank rank) {
        BlackData data = BlackData.fist(player);
        data.setRank(rank);
        data.setProgress(rank == HakiRank.NONE ? 0.0
                : Math.max(data.progress(), ValroRaConfig.rankThreshold(rank.ordinal())));
        ValroRaNetwork.syncFist(player);
        source.m_288197_(() -> Component.m_237113_(player.m_36316_().getName() + ": ")
                .m_7220_(info(data, true)), true);
        return rank.ordinal();
    }

    // ---- shared ----

    private static MutableComponent info(BlackData data, boolean fist) {
        // Null data is shown as rank NONE with 0 progress, which is how bladeInfo displays a sword
        // with no data.
        HakiRank rank = data == null ? HakiRank.NONE : data.rank();
        double progress = data == null ? 0 : data.progress();
        MutableComponent line = Component.m_237113_("Rank: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(rank.displayName(fist))
                        .m_130944_(rank.color, ChatFormatting.BOLD));
        // A max rank has no next rank, so this return avoids looking up the threshold and name for
        // ordinal + 1.
        if (rank.isMax()) {
            return line.m_7220_(Component.m_237113_("  (" + (int) progress + " progress, max rank)")
                    .m_130940_(ChatFormatting.GRAY));
        }
        // The goal shown is the threshold of the rank whose ordinal is one higher. For a rank at
        // ordinal 1 with rank 2's threshold at 300 and progress 120.7, this shows "120 / 300 to"
        // followed by rank 2's name.
        double next = ValroRaConfig.rankThreshold(rank.ordinal() + 1);
        return line.m_7220_(Component.m_237113_("  " + (int) progress + " / " + (int) next
                        + " to " + HakiRank.of(rank.ordinal() + 1).displayName(fist))
                .m_130940_(ChatFormatting.GRAY));
    }

    // ---- curse ----

    private static int bladeCurse(CommandSourceStack source, CurseType type, int level) throws CommandSyntaxException {
        // A missing or non-candidate sword throws here, before any curse is lifted.
        ItemStack blade = heldBlade(source);
        // An existing curse is lifted before the new one is laid (kept while curses are off)
        if (CursedBlade.isCursed(blade) && ValroRaConfig.CURSES_ENABLED.get()) {
            // Lifting happens before canBeCursed is asked, so the check sees the blade without its
            // old curse.
            CursedBlade.lift(blade);
        }
        if (!Curses.canBeCursed(blade)) {
            source.m_81352_(Component.m_237113_(
                    "Black Blades and infused weapons can't be cursed (or curses are off in the config)."));
            return 0;
        }
        CursedBlade curse = Curses.curse(blade, type, source.m_81375_(),
                Component.m_237113_("A curse settles into the blade."));
        // curse applies the curse first. Its level is then forced to the requested value, and both
        // the message and the return value read the forced level.
        Curses.forceLevel(curse, level);
        source.m_288197_(() -> Component.m_237113_("Cursed with " + type.displayName + " "
                + CurseType.roman(curse.level())), true);
        return curse.level();
    }

    /**
     * Returns 0 with an error for a sword that is not cursed, and 1 once Curses.uncurse has run.
     */
    private static int bladeUncurse(CommandSourceStack source) throws CommandSyntaxException {
        ItemStack blade = heldBlade(source);
        if (!CursedBlade.isCursed(blade)) {
            source.m_81352_(Component.m_237113_("That sword isn't cursed."));
            return 0;
        }
        Curses.uncurse(blade);
        source.m_288197_(() -> Component.m_237113_("The curse is lifted from ").m_7220_(blade.m_41786_()), true);
        return 1;
    }

    private static CurseType curseArg(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "curse");
        // byId returns null for an unknown word, which becomes the BAD_CURSE error showing every
        // valid id.
        CurseType type = CurseType.byId(name);
        if (type == null) {
            throw BAD_CURSE.create(name);
        }
        return type;
    }

    /**
     * Matching ignores case: "Forged" and "FORGED" both give FORGED. A word with no matching
     * constant makes valueOf throw IllegalArgumentException, which is turned into BAD_RANK with
     * the word as typed.
     */
    private static HakiRank rankArg(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "rank");
        try {
            return HakiRank.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw BAD_RANK.create(name);
        }
    }
}
