package com.valrora.client;

import com.valrora.config.ValroRaClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Shows a progress line in the action-bar position, subject to the client's preferences. */
public final class ClientProgress {
 private ClientProgress() {
 }

 public static void show(Component message, boolean hint) {
  // Hints and progress lines have separate switches, and each line is shown only when its own
  // switch is on.
  boolean enabled = hint ? ValroRaClientConfig.SHOW_HINTS.get() : ValroRaClientConfig.SHOW_PROGRESS.get();
  if (enabled && Minecraft.m_91087_().f_91065_ != null) {
   Minecraft.m_91087_().f_91065_.m_93063_(message, false);
  }
 }
}
