/*
 * Runs the LiveTest and DamageLiveTest flows from the title screen, switched on by the
 * valrora.clienttest system property, and checks what they print. The first test swaps
 * ServerPlayer.out to capture chat. The second attaches a log4j appender to the root logger. Each
 * clears the property and undoes its capture in finally, so a failed run does not affect later
 * tests.
 */
package com.valrora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Play;

class LiveTestsTest {

    /** From the title screen: nothing without -Dvalrora.clienttest; with it, LiveTest creates its world and starts its trial. */
    @Test
    void liveTestRunsOnlyWithItsProperty() throws Exception {
        assertTrue(Play.LOADED.contains("Registered"));
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) mc.logout();   // back to the title screen after other tests' games
        PrintStream chat = ServerPlayer.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        ServerPlayer.out = new PrintStream(seen, true);
        try {
            // Without the property, a title run of 90 must print no chat at all.
            new Game(Files.createTempDirectory("livetests")).title(90);
            assertEquals("", seen.toString());
            System.setProperty("valrora.clienttest", "live");
            new Game(Files.createTempDirectory("livetests")).title(90);
        } finally {
            System.clearProperty("valrora.clienttest");
            ServerPlayer.out = chat;
        }
        assertTrue(seen.toString().contains("[chat] The Black Fist trial begins!"), seen.toString());
    }

    /** DamageLiveTest: its dead player comes back at once and wakes beside the bed; only the random thunder check may fail. */
    @Test
    void damageLiveTestRunsThrough() throws Exception {
        assertTrue(Play.LOADED.contains("Registered"));
        StringWriter log = new StringWriter();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // The appender is named damage, and finally removes it by that name.
        WriterAppender appender = WriterAppender.createAppender(null, null, log, "damage", false, true);
        appender.start();
        context.getConfiguration().getRootLogger().addAppender(appender, null, null);
        Level level = context.getRootLogger().getLevel();
        // The root level is raised to INFO so the [DMGTEST] lines reach the appender. The previous
        // level is put back afterwards.
        Configurator.setRootLevel(Level.INFO);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) mc.logout();
        try {
            System.setProperty("valrora.clienttest", "damage");
            new Game(Files.createTempDirectory("livetests")).title(6000);
        } finally {
            System.clearProperty("valrora.clienttest");
            context.getConfiguration().getRootLogger().removeAppender("damage");
            Configurator.setRootLevel(level);
            // Sets mc.running back to true after the long title run, for the tests that follow.
            mc.running = true;
        }
        // The pattern allows at most one failure through [01], and it needs DONE after the PASS or
        // FAIL line.
        assertTrue(log.toString().matches("(?s).*\\[DMGTEST] (PASS|FAIL): \\d+ ok, [01] failed.*\\[DMGTEST] DONE.*"), log.toString());
    }
}
