package com.valrora.client;

import com.valrora.network.HakiStatusPacket;

import javax.annotation.Nullable;

/** The last status the server sent, kept fresh while the Kokuto screen is open. */
public final class ClientHakiStatus {
 /**
  * Null until the first status arrives; the screen shows its waiting line instead of columns while
  * null.
  */
 @Nullable private static HakiStatusPacket latest;

 private ClientHakiStatus() {
 }

 public static void set(HakiStatusPacket status) {
  latest = status;
 }

 @Nullable
 public static HakiStatusPacket get() {
  return latest;
 }

 public static void clear() {
  latest = null;
 }
}
