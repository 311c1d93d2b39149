// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class Shapes {
    public static VoxelShape m_83144_() { return m_83048_(0, 0, 0, 1, 1, 1); }                 // block

    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) { // create
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /**
     * Boxes are only listed, not merged as Minecraft's or does.
     */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) { // or
        List<AABB> all = new ArrayList<>(first.m_83299_());
        for (VoxelShape s : others) all.addAll(s.m_83299_());
        return new VoxelShape(List.copyOf(all));
    }
}
