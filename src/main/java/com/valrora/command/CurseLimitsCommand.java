package com.valrora.command;

import com.valrora.config.ValroRaConfig;
import com.valrora.curse.CurseRegistry;
import com.valrora.curse.CurseType;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/**
 * <code>/curselimits</code> — anyone can see how many cursed blades each curse
 * has in THIS world, and OP (level 2, including command blocks) can list the
 * blades and tune how many are allowed. Every value change is saved to the
 * config, so it survives a restart.
 */
public class CurseLimitsCommand {

    // For an unknown id: list every valid one, so the typo is obvious.
    private static final DynamicCommandExceptionType BAD_CURSE = new DynamicCommandExceptionType(c ->
        Component.m_237113_("Unknown curse: " + c + " (" + String.join(", ",
            Arrays.stream(CurseType.values()).map(CurseType::id).toList()) + ")"));

    // Suggest the real ids as you type, instead of asking for them from memory.
    private static final SuggestionProvider<CommandSourceStack> CURSES = (ctx, builder) ->
        SharedSuggestionProvider.m_82981_(
            Arrays.stream(CurseType.values()).map(CurseType::id), builder);

    /**
     * The cursed blades of this world, as ids you can hand to <code>release</code>,
     * each with its number, curse and last holder as a tooltip, followed by the
     * names of their last holders.
     */
    private static final SuggestionProvider<CommandSourceStack> BLADES = (ctx, builder) -> {
        List<CurseRegistry.Entry> entries = CurseRegistry.get(ctx.getSource().m_81377_()).entries();
        // LinkedHashSet keeps each holder once, in the order their first blade appears. Blades
        // with no holder yet add no name.
        Set<String> holders = new LinkedHashSet<>();
        for (int i = 0; i < entries.size(); i++) {
            CurseRegistry.Entry e = entries.get(i);
            // i + 1 is the same number blades prints and release accepts, as long as the registry
            // has not changed in between.
            String tip = "#" + (i + 1) + " " + e.type().signed() + " "
                + CurseType.roman(e.level()) + held(e);
            builder.suggest(shortId(e.id()), Component.m_237113_(tip));
            // Empty holder means nobody has carried it yet, and an empty suggestion would be
            // useless.
            if (!e.holder().isEmpty()) holders.add(e.holder());
        }
        // Or by who carried it last: `release MyFriend`, instead of reading an id.
        holders.forEach(builder::suggest);
        return builder.buildFuture();
    };

    /**
     * Only list and check are open to everyone. Every other branch requires permission level 2.
     * The integer ranges reject out-of-range limits before the handlers run.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("curselimits")
            // Read-only: the count and limit of every curse.
            .executes(ctx -> list(ctx.getSource()))
            .then(Commands.m_82127_("list").executes(ctx -> list(ctx.getSource())))
            .then(Commands.m_82127_("check")
                .then(Commands.m_82129_("curse", StringArgumentType.word()).suggests(CURSES)
                    .executes(ctx -> check(ctx.getSource(), curseArg(ctx)))))

            // Every cursed blade: its curse, last holder and when it was last seen.
            .then(Commands.m_82127_("blades")
                .requires(s -> s.m_6761_(2))
                .executes(ctx -> blades(ctx.getSource(), null))
                .then(Commands.m_82129_("curse", StringArgumentType.word()).suggests(CURSES)
                    .executes(ctx -> blades(ctx.getSource(), curseArg(ctx)))))

            // OP controls (level 2, so command blocks can run them too).
            .then(Commands.m_82127_("total").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("limit", IntegerArgumentType.integer(0, 100000))
                    .executes(ctx -> setTotal(ctx.getSource(),
                        IntegerArgumentType.getInteger(ctx, "limit")))))
            .then(Commands.m_82127_("default").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("limit", IntegerArgumentType.integer(0, 100000))
                    .executes(ctx -> setDefault(ctx.getSource(),
                        IntegerArgumentType.getInteger(ctx, "limit")))))
            .then(Commands.m_82127_("set").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("curse", StringArgumentType.word()).suggests(CURSES)
                    .then(Commands.m_82129_("limit", IntegerArgumentType.integer(0, 100000))
                        .executes(ctx -> setLimit(ctx.getSource(), curseArg(ctx),
                            IntegerArgumentType.getInteger(ctx, "limit"))))))
            .then(Commands.m_82127_("unset").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("curse", StringArgumentType.word()).suggests(CURSES)
                    .executes(ctx -> setLimit(ctx.getSource(), curseArg(ctx), null))))
            .then(Commands.m_82127_("doriki").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0, 1_000_000))
                    .executes(ctx -> setDoriki(ctx.getSource(),
                        DoubleArgumentType.getDouble(ctx, "amount")))))
            .then(Commands.m_82127_("bladedamage").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0, 1000))
                    .executes(ctx -> setBladeDamage(ctx.getSource(),
                        DoubleArgumentType.getDouble(ctx, "amount")))))
            .then(Commands.m_82127_("inactivity").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("days", IntegerArgumentType.integer(0, 365))
                    .executes(ctx -> setInactivity(ctx.getSource(),
                        IntegerArgumentType.getInteger(ctx, "days")))))

            // Striking a blade off the books: for the ones lost for good.
            .then(Commands.m_82127_("release")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("blade", StringArgumentType.greedyString()).suggests(BLADES)
                    .executes(ctx -> release(ctx.getSource(),
                        StringArgumentType.getString(ctx, "blade"))))));
    }

    /** Everyone: the current count and limit of every curse, plus the requirements. */
    static int list(CommandSourceStack src) {
        CurseRegistry reg = CurseRegistry.get(src.m_81377_());
        int total = ValroRaConfig.MAX_CURSED_BLADES.get();

        src.m_288197_(() -> Component.m_237113_("Cursed blades in this world: ")
            .m_130940_(ChatFormatting.GOLD).m_7220_(count(reg.size(), total)), false);
        int def = ValroRaConfig.MAX_PER_CURSE.get();
        src.m_288197_(() -> Component.m_237113_("Default limit per curse: "
            + (def > 0 ? def : "none")).m_130940_(ChatFormatting.GRAY), false);

        for (CurseType type : CurseType.values()) {
            src.m_288197_(() -> line(reg, type), false);
        }

        src.m_288197_(() -> Component.m_237113_(
            "To take a curse: " + requirements())
            .m_130940_(ChatFormatting.DARK_GRAY), false);

        // How long a blade nobody carries keeps counting.
        src.m_288197_(() -> Component.m_237113_(inactivity())
            .m_130940_(ChatFormatting.DARK_GRAY), false);
        // The command result is the world's total count.
        return reg.size();
    }

    private static int check(CommandSourceStack src, CurseType type) {
        CurseRegistry reg = CurseRegistry.get(src.m_81377_());
        src.m_288197_(() -> line(reg, type), false);
        // null means a new blade of this curse can form. Anything else is the reason it cannot,
        // shown in red.
        String full = reg.full(type);
        src.m_288197_(() -> Component.m_237113_(
            full == null ? "A new " + type.displayName + " blade can form." : full)
            .m_130940_(full == null ? ChatFormatting.GREEN : ChatFormatting.RED), false);
        // The command result is this curse's count, so a command block can compare against it.
        return reg.count(type);
    }

    /**
     * OP: every blade with its number, curse, who last held it, and how long it
     * has been since it was last seen, optionally only those of one curse.
     */
    static int blades(CommandSourceStack src, @Nullable CurseType only) {
        CurseRegistry reg = CurseRegistry.get(src.m_81377_());
        List<CurseRegistry.Entry> all = reg.entries();
        src.m_288197_(() -> Component.m_237113_("Cursed blades in this world: ")
            .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
            .m_7220_(count(reg.size(), ValroRaConfig.MAX_CURSED_BLADES.get())), false);

        // One timestamp for the whole list, so every row's "seen" and "stops counting" use the
        // same moment.
        long now = System.currentTimeMillis();
        int shown = 0;
        for (int i = 0; i < all.size(); i++) {
            CurseRegistry.Entry e = all.get(i);
            // The numbers stay those of the full list even when filtering, so "#5" still means the
            // fifth blade for release.
            if (only != null && e.type() != only) continue;
            // The row is built once into a local so the message supplier has a fixed value to hand
            // back.
            MutableComponent row = describe(i + 1, e, now);
            src.m_288197_(() -> row, false);
            shown++;
        }
        if (shown == 0) {
            src.m_288197_(() -> Component.m_237113_("  None" + (only == null
                ? "" : " cursed with " + only.displayName) + ".")
                .m_130940_(ChatFormatting.GRAY), false);
        } else {
            // `BLADES` lists the cursed ids as completions, so the hint can
            // name the real command instead of leaving you to find it.
            src.m_288197_(() -> Component.m_237113_(
                "Free a lost blade's place: /curselimits release <number, id or player>")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
        }
        // The result is how many rows were printed, so 0 when the filter matches nothing.
        return shown;
    }

    /** One row of the list: number, curse and level, holder, last seen, id and a release button. */
    private static MutableComponent describe(int number, CurseRegistry.Entry e, long now) {
        // The id, cut to what `release` takes — Tab completes in-game.
        String id = shortId(e.id());
        return Component.m_237113_("#" + number + " ").m_130940_(ChatFormatting.WHITE)
            .m_7220_(Component.m_237113_(e.type().signed() + " " + CurseType.roman(e.level()))
                .m_130948_(e.type().style(true)))
            .m_7220_(Component.m_237113_(
                held(e) + " · seen " + ago(now - e.lastSeen())
                + expiry(e, now) + " · id ").m_130940_(ChatFormatting.GRAY))
            .m_7220_(Component.m_237113_(id).m_130938_(st -> st.m_131140_(ChatFormatting.WHITE)
                .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, id))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                    Component.m_237113_("Click to copy")))))
            // A one-click escape hatch: the command goes into the chat box for
            // you to confirm with Enter, instead of letting a slip-of-a-click
            // run it. Run it only for a blade you know is lost for good: this
            // frees its place, and only its place.
            .m_7220_(Component.m_237113_(" [release]")
                .m_130938_(st -> st.m_131140_(ChatFormatting.RED)
                    .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                        "/curselimits release " + id))
                    .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237113_("Free this blade's place (only if it's lost for good)")))));
    }

    /**
     * OP: free one cursed blade's place, without a block edit or a restart.
     *
     * Meant for a blade that is lost for good. Its place is simply given back.
     * If the blade turns up again it counts again, as long as there's a place
     * left — otherwise its curse fades, which keeps the limit real.
     */
    static int release(CommandSourceStack src, String spec) {
        // greedyString takes the rest of the input, spaces included, so release must stay the last
        // argument of its branch.
        CurseRegistry reg = CurseRegistry.get(src.m_81377_());
        List<CurseRegistry.Entry> all = reg.entries();

        // `#3` (or a bare `3`) is the friendliest: it's what `blades` shows first.
        String query = spec.startsWith("#") ? spec.substring(1) : spec;
        List<Integer> matches = new ArrayList<>();  // indexes into `all`
        // A leading "#" is stripped first, so "#3" and "3" both land here. The 1 to 3 digit rule
        // keeps parseInt far from overflow. The number is a position in entries() as it stands
        // now: 1 means index 0, and a number outside 1..size matches nothing here.
        if (query.matches("\\d{1,3}") && Integer.parseInt(query) >= 1 && Integer.parseInt(query) <= all.size()) {
            matches.add(Integer.parseInt(query) - 1);
        }
        // Then an id prefix of at least 4 characters, or else the last holder's name.
        if (matches.isEmpty() && !spec.startsWith("#")) {
            for (int i = 0; i < all.size(); i++) {
                // Ids shorter than 4 characters are never tried, so a stray "12" cannot match a
                // quarter of the blades. The query is lowercased because UUID.toString prints
                // lowercase hex, so "3F2A" finds "3f2a1b9c". A prefix longer than 8 characters
                // still works, since it is compared against the full id with its hyphens.
                if (query.length() >= 4 && all.get(i).id().toString().startsWith(query.toLowerCase(Locale.ROOT))) {
                    matches.add(i);
                }
            }
            // Holder names are tried only when no id prefix matched, so a name that happens to
            // look like an id prefix loses to the id.
            if (matches.isEmpty()) {
                for (int i = 0; i < all.size(); i++) {
                    // Every blade last held by this player matches, so one name can give several
                    // hits and go to the ambiguity list below.
                    if (all.get(i).holder().equalsIgnoreCase(query)) matches.add(i);
                }
            }
        }

        if (matches.isEmpty()) {
            src.m_81352_(Component.m_237113_("No cursed blade " + spec
                + ". /curselimits blades lists them with their numbers and ids."));
            return 0;
        }
        // Nothing is forgotten here, and the result is 0, just as when nothing matched. Only a
        // single match ever reaches forget.
        if (matches.size() > 1) {
            // More than one blade answers (two last held by the same player, for
            // example): never pick one for you, show them and let you name it.
            long now = System.currentTimeMillis();
            src.m_81352_(Component.m_237113_(spec + " matches " + matches.size()
                + " cursed blades. Pick one by its number or id:"));
            for (int i : matches) {
                MutableComponent row = describe(i + 1, all.get(i), now);
                src.m_288197_(() -> row, false);
            }
            return 0;
        }

        // The entry is taken before forget, so the message can still show its curse, level and
        // holder. reg.size() is read afterwards, so it already counts the freed place.
        CurseRegistry.Entry gone = all.get(matches.get(0));
        reg.forget(gone.id());
        src.m_288197_(() -> Component.m_237113_("Released ")
            .m_7220_(Component.m_237113_(gone.type().signed() + " "
                + CurseType.roman(gone.level())).m_130948_(gone.type().style(true)))
            .m_7220_(Component.m_237113_(held(gone) + " (id "
                + shortId(gone.id()) + "). Its place is free: " + reg.size()
                + " cursed blades left. If it turns up again, it counts again if"
                + " there's room, or its curse fades.")), true);
        return 1;
    }

    /** Pick a curse by name, or list the valid ones when the name is wrong. */
    private static CurseType curseArg(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "curse");
        CurseType type = CurseType.byId(name);
        // Raised as a syntax error, so the player sees every valid id instead of a silent failure.
        if (type == null) throw BAD_CURSE.create(name);
        return type;
    }

    private static int setTotal(CommandSourceStack src, int value) {
        ValroRaConfig.MAX_CURSED_BLADES.set(value);
        ValroRaConfig.MAX_CURSED_BLADES.save();
        int held = CurseRegistry.get(src.m_81377_()).size();
        src.m_288197_(() -> Component.m_237113_(value > 0
            ? "A world can now hold " + value + " cursed blades at once."
            : "No limit on cursed blades any more.").m_7220_(overLimit(held, value)), true);
        return 1;
    }

    private static int setDefault(CommandSourceStack src, int value) {
        ValroRaConfig.MAX_PER_CURSE.set(value);
        ValroRaConfig.MAX_PER_CURSE.save();
        src.m_288197_(() -> Component.m_237113_(value > 0
            ? "Each curse can now be on " + value + (value == 1 ? " blade" : " blades")
              + " at once (curses with their own limit keep it)."
            : "No default limit per curse any more."), true);
        return 1;
    }

    private static int setLimit(CommandSourceStack src, CurseType type, @Nullable Integer value) {
        ValroRaConfig.setCurseLimit(type, value);
        int held = CurseRegistry.get(src.m_81377_()).count(type);
        // Read after the change, so after an unset this is the default the curse now falls back
        // to, or 0 for none.
        int effective = ValroRaConfig.curseLimit(type);
        String text = value == null
            ? " now uses the default limit (" + (effective > 0 ? effective : "none") + ")."
            : (value > 0 ? " limit set to " + value + "." : " has no limit now.");
        src.m_288197_(() -> Component.m_237113_(type.signed()).m_130948_(type.style(false))
            .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.WHITE))
            .m_7220_(overLimit(held, effective)), true);
        return 1;
    }

    private static int setDoriki(CommandSourceStack src, double value) {
        ValroRaConfig.CURSE_MIN_DORIKI.set(value);
        ValroRaConfig.CURSE_MIN_DORIKI.save();
        src.m_288197_(() -> Component.m_237113_(value > 0
            ? "A curse now stirs only for a wielder with " + (long) value + "+ Doriki."
            : "A curse now stirs for any wielder, whatever their Doriki."), true);
        return 1;
    }

    private static int setBladeDamage(CommandSourceStack src, double value) {
        ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.set(value);
        ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.save();
        src.m_288197_(() -> Component.m_237113_(value > 0
            ? "A sword now needs " + fmt(value) + "+ attack damage to hold a curse"
              + " (iron sword 6, diamond 7, netherite 8)."
            : "Any sword can now hold a curse."), true);
        return 1;
    }

    private static int setInactivity(CommandSourceStack src, int days) {
        ValroRaConfig.CURSE_INACTIVITY_DAYS.set(days);
        ValroRaConfig.CURSE_INACTIVITY_DAYS.save();
        int held = CurseRegistry.get(src.m_81377_()).size();
        src.m_288197_(() -> Component.m_237113_(inactivity()
            + (days > 0 ? " (" + held + " cursed blades still count)" : "")), true);
        return 1;
    }

    /** What a wielder and a sword need for a curse to take hold; either gate can be off. */
    private static String requirements() {
        double doriki = ValroRaConfig.CURSE_MIN_DORIKI.get();
        double dmg = ValroRaConfig.CURSE_MIN_BLADE_DAMAGE.get();
        // The cast truncates: a threshold of 1500.7 is shown as "1500+".
        String wielder = doriki > 0 ? (long) doriki + "+ Doriki" : "any Doriki";
        String blade = dmg > 0 ? "a sword with " + fmt(dmg) + "+ attack damage" : "any sword";
        return wielder + " and " + blade + " (/curselimits doriki, /curselimits bladedamage)";
    }

    private static String fmt(double v) {
        // Whole values print without a decimal (6.0 as "6"). Others print with one decimal (6.25
        // as "6.3"). Locale.ROOT keeps the decimal point a dot whatever the server's locale.
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    /** One curse: its count against its limit, and whether that limit is its own. */
    private static MutableComponent line(CurseRegistry reg, CurseType type) {
        int limit = ValroRaConfig.curseLimit(type);
        // The shown limit may come from the default. The "own limit" tag depends only on whether
        // the curse has an entry of its own.
        boolean own = ValroRaConfig.curseLimits().containsKey(type);
        return Component.m_237113_(type.signed()).m_130948_(type.style(false))
            .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.WHITE))
            .m_7220_(count(reg.count(type), limit))
            .m_7220_(Component.m_237113_(own ? " (own limit)" : "").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** "7 / 16 (9 places open)" in yellow, "8 / 8 (full)" in red, "3 (no limit)". */
    private static MutableComponent count(int held, int limit) {
        // A limit of 0 or below means no limit. Only the count is shown, green while empty.
        if (limit <= 0) {
            return Component.m_237113_(held + " (no limit)").m_130940_(held > 0 ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
        }
        // Example: 7 held of 16 gives 9 places open. Once held reaches the limit it shows "full"
        // instead, so a negative free count is never printed.
        long free = limit - held;
        ChatFormatting color = held >= limit ? ChatFormatting.RED : held > 0 ? ChatFormatting.YELLOW : ChatFormatting.GREEN;
        String status = held >= limit ? "full" : free + (free == 1 ? " place open" : " places open");
        return Component.m_237113_(held + " / " + limit + " (" + status + ")").m_130940_(color);
    }

    /**
     * When a limit is lowered BELOW what the world already holds, the blades in
     * hand keep their curse. This says so out loud, so "my blade still has its
     * curse" is expected behaviour rather than a bug report.
     */
    private static Component overLimit(int held, int limit) {
        // Nothing is added when there is no limit or the count fits. Example: 10 held with the
        // limit lowered to 8 adds the note, and 8 held under 8 adds nothing.
        if (limit <= 0 || held <= limit) return Component.m_237119_();
        return Component.m_237113_(" The world already holds " + held
            + ": they keep their curse, but no new one forms until it drops below " + limit + ".")
            .m_130940_(ChatFormatting.GRAY);
    }

    /** How long an unheld blade keeps counting, under the current setting. */
    private static String inactivity() {
        int days = ValroRaConfig.CURSE_INACTIVITY_DAYS.get();
        return days > 0
            ? "A blade nobody carries for " + days + (days == 1 ? " day" : " days")
              + " stops counting, and its place is free (/curselimits inactivity)."
            : "Blades count until they are lost or lifted, however long nobody carries them (/curselimits inactivity).";
    }

    /** "just now", "12 min ago", "5 h ago" or "3 days ago". */
    static String ago(long millis) {
        // Integer division truncates: 59 999 ms is "just now", and 119 min is "1 h ago". Days
        // start at 48 h, so 47 h stays "47 h ago" and 71 h is "2 days ago".
        long min = millis / 60000L;
        if (min < 1) return "just now";
        if (min < 60) return min + " min ago";
        long h = min / 60;
        return h < 48 ? h + " h ago" : (h / 24) + " days ago";
    }

    /** The time left before an unseen blade stops counting. */
    private static String expiry(CurseRegistry.Entry e, long now) {
        long left = CurseRegistry.timeLeft(e, now);
        // Absent for now: "no expiry", and also "seen actively just now" — a
        // wielder on their adventure must not be told their blade is timing out.
        if (left < 0 || now - e.lastSeen() < 60_000L) return "";
        // Hours are truncated: 47 h 59 min still reads "47 h". From 48 h it switches to days, so
        // 71 h reads "2 days". Under an hour it shows minutes, never below 1, so 30 seconds left
        // reads "1 min", not "0 min".
        long h = left / 3600_000L;
        return " · stops counting in " + (h >= 48 ? h / 24 + " days"
            : h >= 1 ? h + " h" : Math.max(1, left / 60000L) + " min");
    }

    /** Who last held a blade, if anyone did yet. */
    private static String held(CurseRegistry.Entry e) {
        return e.holder().isEmpty() ? " · no holder yet" : " · last held by " + e.holder();
    }

    /** The first 8 hex characters of an id: enough to tell them apart here, short enough to READ. */
    static String shortId(UUID id) {
        // UUID.toString is always 36 characters, so this never throws. The 8 characters are the
        // group before the first hyphen, which is also the minimum that release's prefix search
        // accepts.
        return id.toString().substring(0, 8);
    }
}
