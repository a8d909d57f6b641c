package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/** Stand-in for the sub-level library's pose: local points are turned, then moved by the position. */
public record Pose3d(Vector3d position, Quaterniond orientation) {
    public Vec3 transformPosition(Vec3 local) {
        return vec(orientation.transform(vector(local)).add(position));
    }

    public Vec3 transformPositionInverse(Vec3 world) {
        return vec(orientation.transformInverse(vector(world).sub(position)));
    }

    public Vec3 transformNormal(Vec3 local) {
        return vec(orientation.transform(vector(local)));
    }

    public Vec3 transformNormalInverse(Vec3 world) {
        return vec(orientation.transformInverse(vector(world)));
    }

    private static Vector3d vector(Vec3 vec) {
        return new Vector3d(vec.x, vec.y, vec.z);
    }

    private static Vec3 vec(Vector3d vector) {
        return new Vec3(vector.x, vector.y, vector.z);
    }
}
