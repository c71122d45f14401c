// Stand-in for Minecraft's EntityDimensions: an entity's box size and eye height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's record, this one has no attachment points, so scaling touches only width,
 * height and eye height.
 */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    private static final float DEFAULT_EYE_RATIO = 0.85f;

    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * DEFAULT_EYE_RATIO, false);
    }

    public EntityDimensions scale(float factor) { return scale(factor, factor); }

    /** Fixed dimensions ignore scaling. */
    public EntityDimensions scale(float widthFactor, float heightFactor) {
        if (fixed || widthFactor == 1f && heightFactor == 1f) return this;
        return new EntityDimensions(width * widthFactor, height * heightFactor, eyeHeight * heightFactor, false);
    }

    public EntityDimensions withEyeHeight(float eye) { return new EntityDimensions(width, height, eye, fixed); }

    /** The box standing on (x, y, z), centred horizontally. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public AABB makeBoundingBox(Vec3 pos) { return makeBoundingBox(pos.x, pos.y, pos.z); }
}
