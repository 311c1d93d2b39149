// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.resources.model;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Quads by side (index 6 = no side). The stand-in bakes every item as a flat 16x16 sprite. */
public class SimpleBakedModel implements BakedModel {
    private final List<List<BakedQuad>> bySide;

    public SimpleBakedModel(List<List<BakedQuad>> bySide) {
        this.bySide = bySide;
    }

    /** A generated item: its sprite "ns:item/path" (cell {@code slot} of a 1024x1024 atlas) on a front and a back face. */
    public static SimpleBakedModel flatItem(ResourceLocation item, int slot) {
        SpriteContents contents = new SpriteContents(new ResourceLocation(item.m_135827_(), "item/" + item.m_135815_()), 16, 16);
        TextureAtlasSprite sprite = new TextureAtlasSprite(contents, 1024, 1024, slot % 64 * 16, slot / 64 % 64 * 16);
        List<BakedQuad> front = List.of(face(sprite, Direction.SOUTH, 8.5F / 16));
        List<BakedQuad> back = List.of(face(sprite, Direction.NORTH, 7.5F / 16));
        return new SimpleBakedModel(List.of(List.of(), List.of(), back, front, List.of(), List.of(), List.of()));
    }

    private static BakedQuad face(TextureAtlasSprite sprite, Direction side, float z) {
        float[][] corners = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            float x = side == Direction.NORTH ? 1 - corners[i][0] : corners[i][0];
            data[i * 8] = Float.floatToRawIntBits(x);
            data[i * 8 + 1] = Float.floatToRawIntBits(corners[i][1]);
            data[i * 8 + 2] = Float.floatToRawIntBits(z);
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * x);
            data[i * 8 + 5] = Float.floatToRawIntBits(sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * (1 - corners[i][1]));
        }
        return new BakedQuad(data, 0, side, sprite, true, true);
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return bySide.get(side == null ? 6 : side.ordinal());
    }

    @Override
    public ItemOverrides m_7343_() {
        // Every model returns the same overrides value, while Minecraft's SimpleBakedModel returns
        // the overrides it was built with.
        return ItemOverrides.f_111734_;
    }
}
