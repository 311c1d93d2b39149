// Stand-in for Mine Mine no Mi (not the real class): only what ValroRa calls.
package xyz.pixelatedw.mineminenomi.config;

public final class ServerConfig {
    /** Mine Mine no Mi's "Haki Exp Limit" at its default. */
    public static float getHakiExpLimit() {
        return 100f;
    }
}
