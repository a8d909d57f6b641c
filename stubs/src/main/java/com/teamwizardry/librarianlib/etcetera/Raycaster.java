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
    private double fraction;
    private BlockPos block;

    public void cast(RaycastRequest request) {
        hitType = HitType.NONE;
        fraction = 1.0;
        double[] start = {request.startX, request.startY, request.startZ};
        double[] delta = {request.endX - request.startX, request.endY - request.startY, request.endZ - request.startZ};
        for (BlockPos pos : request.world.getBlocks()) {
            // Every listed block counts as a full unit cube, whereas the library's caster follows
            // the game's block shapes and can also hit fluids and entities.
            double entry = entryFraction(start, delta, new int[] {pos.x(), pos.y(), pos.z()});
            if (entry >= 0.0 && entry <= 1.0 && (hitType == HitType.NONE || entry < fraction)) {
                hitType = HitType.BLOCK;
                fraction = entry;
                block = pos;
            }
        }
    }

    /** The fraction at which the segment enters the unit cube of the block, or -1 if it doesn't. */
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

    public HitType getHitType() { return hitType; }
    public double getFraction() { return fraction; }
    public int getBlockX() { return block.x(); }
    public int getBlockY() { return block.y(); }
    public int getBlockZ() { return block.z(); }

    /** What a cast found. */
    public enum HitType {
        NONE, BLOCK
    }

    /** A segment to cast along in a level, with the caster's settings. */
    public static class RaycastRequest {
        private final Level world;
        private final double startX, startY, startZ, endX, endY, endZ;
        private Object shapeContext, blockMode, fluidMode, entityFilter, entityPredicate, blockOverride, fluidOverride;
        private boolean castEntities;

        public RaycastRequest(Level world, double startX, double startY, double startZ, double endX, double endY, double endZ) {
            this.world = world;
            this.startX = startX;
            this.startY = startY;
            this.startZ = startZ;
            this.endX = endX;
            this.endY = endY;
            this.endZ = endZ;
        }

        public RaycastRequest withEntityContext(Player entity) {
            shapeContext = entity;
            return this;
        }

        public Level getWorld() { return world; }
        public double getStartX() { return startX; }
        public double getStartY() { return startY; }
        public double getStartZ() { return startZ; }
        public double getEndX() { return endX; }
        public double getEndY() { return endY; }
        public double getEndZ() { return endZ; }
        public Object getShapeContext() { return shapeContext; }
        public void setShapeContext(Object value) { shapeContext = value; }
        public Object getBlockMode() { return blockMode; }
        public void setBlockMode(Object value) { blockMode = value; }
        public Object getFluidMode() { return fluidMode; }
        public void setFluidMode(Object value) { fluidMode = value; }
        public boolean getCastEntities() { return castEntities; }
        public void setCastEntities(boolean value) { castEntities = value; }
        public Object getEntityFilter() { return entityFilter; }
        public void setEntityFilter(Object value) { entityFilter = value; }
        public Object getEntityPredicate() { return entityPredicate; }
        public void setEntityPredicate(Object value) { entityPredicate = value; }
        public Object getBlockOverride() { return blockOverride; }
        public void setBlockOverride(Object value) { blockOverride = value; }
        public Object getFluidOverride() { return fluidOverride; }
        public void setFluidOverride(Object value) { fluidOverride = value; }
    }
}
