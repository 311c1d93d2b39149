package com.valrora.client;

import com.valrora.network.ForgeStatusPacket;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

/** The last forge status the server sent, returned only for the matching position. */
public final class ClientForgeStatus {
 @Nullable private static ForgeStatusPacket latest;

 private ClientForgeStatus() {
 }

 public static void set(ForgeStatusPacket status) {
  latest = status;
 }

 @Nullable
 public static ForgeStatusPacket get(BlockPos pos) {
  // A status for another forge position reads as null, so one forge's numbers never show for
  // another.
  return latest != null && latest.pos().equals(pos) ? latest : null;
 }

 public static void clear() {
  latest = null;
 }
}
