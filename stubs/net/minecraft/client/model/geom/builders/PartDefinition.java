// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

/** A part: pivot, boxes (x, y, z, width, height, depth, grown by a deformation) and child parts. */
public class PartDefinition {
    private final float x, y, z;
    private final List<float[]> boxes = new ArrayList<>();
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Stand-in builder: a child part with its pivot and one box. */
    public PartDefinition child(String name, float px, float py, float pz, float[] box, CubeDeformation grow) {
        PartDefinition part = new PartDefinition(px, py, pz);
        float g = grow.grow();
        part.boxes.add(new float[]{box[0] - g, box[1] - g, box[2] - g, box[0] + box[3] + g, box[1] + box[4] + g, box[2] + box[5] + g});
        children.put(name, part);
        return part;
    }

    ModelPart bake() {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, part) -> baked.put(name, part.bake()));
        ModelPart part = new ModelPart(boxes.stream().map(ModelPart.Cube::new).toList(), baked);
        part.f_104200_ = x;
        part.f_104201_ = y;
        part.f_104202_ = z;
        return part;
    }
}
