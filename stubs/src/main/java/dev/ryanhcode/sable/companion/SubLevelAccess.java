package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3d;

/** Stand-in for the sub-level library's view of a sub-level: its pose in the world. */
public interface SubLevelAccess {
    Pose3d logicalPose();
}
