package standin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

/** Test helper: the mod loaded once through the launcher's loading step, then a fresh world per game. */
public final class Play {
    /**
     * Holds the real stdout; it must stay declared above the static block, which replaces
     * System.out.
     */
    private static final PrintStream CONSOLE = System.out;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static final Path DIR;
    /** What the loading step printed. */
    public static final String LOADED;

    static {
        // Output is captured before loading so that LOADED holds what the loading step printed.
        PrintStream capture = new PrintStream(OUT, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        ServerPlayer.out = capture;
        try {
            DIR = Files.createTempDirectory("valrora");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Launcher.load(DIR);
        LOADED = take();
    }

    private Play() {}

    /** A new world with the host player in it. */
    public static Game game() {
        try {
            Game game = new Game(Files.createTempDirectory(DIR, "game"));
            game.start("world");
            clearHints();
            // Drops what starting the world printed, so a game begins with an empty buffer.
            take();
            return game;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's hints are rate-limited per player by the wall clock; every game's "Dev" starts without that delay. */
    public static void clearHints() {
        try {
            for (Class<?> type : new Class<?>[] {com.valrora.progress.ProgressDisplay.class, com.valrora.curse.Curses.class}) {
                var field = type.getDeclaredField("LAST_HINT");
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs console lines and returns what they printed. */
    public static String run(Game game, String... lines) {
        // Discards earlier output so the result holds only these lines.
        take();
        for (String line : lines) game.input(line);
        return take();
    }

    private static String take() {
        String printed = OUT.toString(StandardCharsets.UTF_8);
        OUT.reset();
        // Captured text is still echoed to the real console.
        CONSOLE.print(printed);
        return printed;
    }
}
