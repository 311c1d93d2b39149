// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");
}
