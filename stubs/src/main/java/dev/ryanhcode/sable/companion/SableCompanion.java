package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the sub-level library: a sub-level keeps its blocks in its plot, an x-z area of the
 * level, and is shown through its pose. All levels here are the client's, and the render pose is
 * the logical one.
 */
public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private final List<SubLevel> subLevels = new CopyOnWriteArrayList<>();

    /** The host's part: adds a sub-level whose blocks stand in the plot. */
    public ClientSubLevelAccess add(Level level, BoundingBox3d plot, Pose3d pose) {
        SubLevel subLevel = new SubLevel(level, plot, pose);
        subLevels.add(subLevel);
        return subLevel;
    }

    public SubLevelAccess getContaining(Level level, Vec3 pos) {
        return subLevels.stream().filter(subLevel -> subLevel.level == level && subLevel.plotHolds(pos.x, pos.z))
                .findFirst().orElse(null);
    }

    public ClientSubLevelAccess getContainingClient(double x, double z) {
        return subLevels.stream().filter(subLevel -> subLevel.plotHolds(x, z)).findFirst().orElse(null);
    }

    /** The sub-levels whose plot's bounding sphere, put through the pose, meets the box. */
    public Iterable<? extends SubLevelAccess> getAllIntersecting(Level level, BoundingBox3d box) {
        return subLevels.stream().filter(subLevel -> subLevel.level == level && subLevel.worldBounds().intersects(box))
                .toList();
    }

    /** Puts each point through the pose of the sub-level that contains it before measuring. */
    public double distanceSquaredWithSubLevels(Level level, Vec3 first, Vec3 second) {
        return toWorld(level, first).distanceToSqr(toWorld(level, second));
    }

    private Vec3 toWorld(Level level, Vec3 pos) {
        SubLevelAccess subLevel = getContaining(level, pos);
        return subLevel == null ? pos : subLevel.logicalPose().transformPosition(pos);
    }

    private record SubLevel(Level level, BoundingBox3d plot, Pose3d pose) implements ClientSubLevelAccess {
        private boolean plotHolds(double x, double z) {
            return x >= plot.minX() && x < plot.maxX() && z >= plot.minZ() && z < plot.maxZ();
        }

        private BoundingBox3d worldBounds() {
            Vec3 min = new Vec3(plot.minX(), plot.minY(), plot.minZ());
            Vec3 max = new Vec3(plot.maxX(), plot.maxY(), plot.maxZ());
            Vec3 centre = pose.transformPosition(min.add(max).scale(0.5));
            double radius = max.distanceTo(min) / 2.0;
            return new BoundingBox3d(centre.x - radius, centre.y - radius, centre.z - radius,
                    centre.x + radius, centre.y + radius, centre.z + radius);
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
