package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3d;

/** Stand-in for the sub-level library's client view of a sub-level: the pose it is drawn at. */
public interface ClientSubLevelAccess extends SubLevelAccess {
    Pose3d renderPose(float partialTick);
}
