package com.teamwizardry.librarianlib.etcetera;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the ray-casting library's caster: finds the nearest solid block of the level that
 * the segment from start to end enters. The request's other settings are kept as plain values.
 */
public class Raycaster {
    private HitType hitType = HitType.NONE;
    private double fraction = 1.0;
    private int blockX;
    private int blockY;
    private int blockZ;

    public void cast(RaycastRequest request) {
        hitType = HitType.NONE;
        fraction = 1.0;
        double[] start = {request.startX, request.startY, request.startZ};
        double[] delta = {request.endX - request.startX, request.endY - request.startY, request.endZ - request.startZ};
        for (BlockPos pos : request.world.getBlocks()) {
            double entry = entryFraction(start, delta, new int[] {pos.x(), pos.y(), pos.z()});
            if (entry >= 0.0 && entry <= 1.0 && (hitType == HitType.NONE || entry < fraction)) {
                hitType = HitType.BLOCK;
                fraction = entry;
                blockX = pos.x();
                blockY = pos.y();
                blockZ = pos.z();
            }
        }
    }

    /** The fraction at which the segment enters the unit cube at the block, or -1 if it doesn't. */
    private static double entryFraction(double[] start, double[] delta, int[] block) {
        double near = Double.NEGATIVE_INFINITY;
        double far = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0.0) {
                if (start[axis] < block[axis] || start[axis] > block[axis] + 1) {
                    return -1.0;
                }
                continue;
            }
            double first = (block[axis] - start[axis]) / delta[axis];
            double second = (block[axis] + 1 - start[axis]) / delta[axis];
            near = Math.max(near, Math.min(first, second));
            far = Math.min(far, Math.max(first, second));
        }
        return near <= far && near >= 0.0 ? near : -1.0;
    }

    public HitType getHitType() {
        return hitType;
    }

    public double getFraction() {
        return fraction;
    }

    public int getBlockX() {
        return blockX;
    }

    public int getBlockY() {
        return blockY;
    }

    public int getBlockZ() {
        return blockZ;
    }

    /** What a cast found. */
    public enum HitType {
        NONE, BLOCK
    }

    /** A segment to cast along in a level, with the caster's settings. */
    public static class RaycastRequest {
        private final Level world;
        private final double startX;
        private final double startY;
        private final double startZ;
        private final double endX;
        private final double endY;
        private final double endZ;
        private Object shapeContext;
        private Object blockMode;
        private Object fluidMode;
        private boolean castEntities;
        private Object entityFilter;
        private Object entityPredicate;
        private Object blockOverride;
        private Object fluidOverride;

        public RaycastRequest(Level world, double startX, double startY, double startZ, double endX, double endY, double endZ) {
            this.world = world;
            this.startX = startX;
            this.startY = startY;
            this.startZ = startZ;
            this.endX = endX;
            this.endY = endY;
            this.endZ = endZ;
        }

        /** Shapes are seen as this entity would see them. */
        public RaycastRequest withEntityContext(Player entity) {
            shapeContext = entity;
            return this;
        }

        public Level getWorld() {
            return world;
        }

        public double getStartX() {
            return startX;
        }

        public double getStartY() {
            return startY;
        }

        public double getStartZ() {
            return startZ;
        }

        public double getEndX() {
            return endX;
        }

        public double getEndY() {
            return endY;
        }

        public double getEndZ() {
            return endZ;
        }

        public Object getShapeContext() {
            return shapeContext;
        }

        public void setShapeContext(Object shapeContext) {
            this.shapeContext = shapeContext;
        }

        public Object getBlockMode() {
            return blockMode;
        }

        public void setBlockMode(Object blockMode) {
            this.blockMode = blockMode;
        }

        public Object getFluidMode() {
            return fluidMode;
        }

        public void setFluidMode(Object fluidMode) {
            this.fluidMode = fluidMode;
        }

        public boolean getCastEntities() {
            return castEntities;
        }

        public void setCastEntities(boolean castEntities) {
            this.castEntities = castEntities;
        }

        public Object getEntityFilter() {
            return entityFilter;
        }

        public void setEntityFilter(Object entityFilter) {
            this.entityFilter = entityFilter;
        }

        public Object getEntityPredicate() {
            return entityPredicate;
        }

        public void setEntityPredicate(Object entityPredicate) {
            this.entityPredicate = entityPredicate;
        }

        public Object getBlockOverride() {
            return blockOverride;
        }

        public void setBlockOverride(Object blockOverride) {
            this.blockOverride = blockOverride;
        }

        public Object getFluidOverride() {
            return fluidOverride;
        }

        public void setFluidOverride(Object fluidOverride) {
            this.fluidOverride = fluidOverride;
        }
    }
}
