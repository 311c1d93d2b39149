// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network;

/** One end of a connection; in the one-process stand-in there are no sockets behind it. */
public class Connection {
}
