package com.valrora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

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
}
