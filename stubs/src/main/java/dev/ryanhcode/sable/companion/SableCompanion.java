package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the sub-level library's entry point. A sub-level keeps its blocks in a plot, an
 * x-z area of its level (all heights) in local coordinates, and is shown in the world through its
 * pose. This stand-in runs one client, so every level it knows is the client's, and its
 * sub-levels do not move between ticks, so the render pose is the logical pose.
 */
public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private final List<SubLevel> subLevels = new CopyOnWriteArrayList<>();

    private SableCompanion() {
    }

    /** The host's part: adds a sub-level whose blocks stand in the plot. */
    public ClientSubLevelAccess add(Level level, BoundingBox3d plot, Pose3d pose) {
        SubLevel subLevel = new SubLevel(level, plot, pose);
        subLevels.add(subLevel);
        return subLevel;
    }

    public SubLevelAccess getContaining(Level level, Vec3 pos) {
        for (SubLevel subLevel : subLevels) {
            if (subLevel.level == level && subLevel.plotHolds(pos.x, pos.z)) {
                return subLevel;
            }
        }
        return null;
    }

    public ClientSubLevelAccess getContainingClient(double x, double z) {
        for (SubLevel subLevel : subLevels) {
            if (subLevel.plotHolds(x, z)) {
                return subLevel;
            }
        }
        return null;
    }

    /** The sub-levels whose plot, put through the pose, meets the box. */
    public Iterable<? extends SubLevelAccess> getAllIntersecting(Level level, BoundingBox3d box) {
        List<SubLevel> found = new ArrayList<>();
        for (SubLevel subLevel : subLevels) {
            if (subLevel.level == level && subLevel.worldBounds().intersects(box)) {
                found.add(subLevel);
            }
        }
        return found;
    }

    /** Puts each point through the pose of the sub-level that contains it before measuring. */
    public double distanceSquaredWithSubLevels(Level level, Vec3 first, Vec3 second) {
        return toWorld(level, first).distanceToSqr(toWorld(level, second));
    }

    private Vec3 toWorld(Level level, Vec3 pos) {
        SubLevelAccess subLevel = getContaining(level, pos);
        return subLevel == null ? pos : subLevel.logicalPose().transformPosition(pos);
    }

    private static final class SubLevel implements ClientSubLevelAccess {
        private final Level level;
        private final BoundingBox3d plot;
        private final Pose3d pose;

        private SubLevel(Level level, BoundingBox3d plot, Pose3d pose) {
            this.level = level;
            this.plot = plot;
            this.pose = pose;
        }

        private boolean plotHolds(double x, double z) {
            return x >= plot.minX && x < plot.maxX && z >= plot.minZ && z < plot.maxZ;
        }

        /** The box around the plot's eight corners put through the pose. */
        private BoundingBox3d worldBounds() {
            double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
            double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
            for (int corner = 0; corner < 8; corner++) {
                Vec3 world = pose.transformPosition(new Vec3(
                        (corner & 1) == 0 ? plot.minX : plot.maxX,
                        (corner & 2) == 0 ? plot.minY : plot.maxY,
                        (corner & 4) == 0 ? plot.minZ : plot.maxZ));
                double[] coordinates = {world.x, world.y, world.z};
                for (int axis = 0; axis < 3; axis++) {
                    min[axis] = Math.min(min[axis], coordinates[axis]);
                    max[axis] = Math.max(max[axis], coordinates[axis]);
                }
            }
            return new BoundingBox3d(min[0], min[1], min[2], max[0], max[1], max[2]);
        }

        @Override
        public Pose3d logicalPose() {
            return pose;
        }

        @Override
        public Pose3d renderPose(float partialTick) {
            return pose;
        }
    }
}
