package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;

/** Stand-in for the sub-level library's box of doubles. */
public record BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public BoundingBox3d(AABB box) {
        this(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ());
    }

    public boolean intersects(BoundingBox3d other) {
        return minX <= other.maxX && maxX >= other.minX && minY <= other.maxY && maxY >= other.minY
                && minZ <= other.maxZ && maxZ >= other.minZ;
    }
}
