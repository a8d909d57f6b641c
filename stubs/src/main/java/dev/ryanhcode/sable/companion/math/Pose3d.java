package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Stand-in for the sub-level library's pose: local points are turned by the orientation about the
 * rotation point, then placed so the rotation point stands at the position. Mutable, so the host
 * can move a sub-level.
 */
public class Pose3d {
    public final Vector3d position;
    public final Quaterniond orientation;
    public final Vector3d rotationPoint;

    public Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
        this.position = position;
        this.orientation = orientation;
        this.rotationPoint = rotationPoint;
    }

    public Vec3 transformPosition(Vec3 local) {
        return vec(orientation.transform(vector(local).sub(rotationPoint)).add(position));
    }

    public Vec3 transformPositionInverse(Vec3 world) {
        return vec(orientation.transformInverse(vector(world).sub(position)).add(rotationPoint));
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
