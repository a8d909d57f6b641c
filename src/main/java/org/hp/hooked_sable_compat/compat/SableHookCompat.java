/*
 * Converts Hooked hooks between world coordinates and the local coordinates of Sable sub-levels,
 * and extends raycasts so they also hit blocks inside sub-levels. A hook planted on a sub-level
 * keeps its position in that sub-level's local space, and worldPosition maps it back through the
 * sub-level's logical pose when other code needs world coordinates. The move methods rewrite
 * position, last-tick position and direction in place. They return a HookRenderState snapshot that
 * restoreHookState uses to undo the change. A shared identity map remembers each hook's sub-level,
 * so lookups still work when the containing sub-level cannot be found from the position alone.
 */
package org.hp.hooked_sable_compat.compat;

import com.teamwizardry.librarianlib.etcetera.Raycaster;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.thecodewarrior.hooked.hook.Hook;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SableHookCompat {
    /**
     * Widens the ray's bounding box so that a ray running along an axis still forms a box with
     * volume for the intersection query. For example, a ray from (0,5,0) to (10,5,0) has zero
     * height.
     */
    private static final double BOUNDS_EPSILON = 1.0E-5;
    /**
     * Maps each hook, by object identity rather than equals, to the sub-level it was last moved
     * into or out of. It is synchronized so concurrent puts and removes stay consistent. Entries
     * are dropped by the two-argument moveOutOfSubLevel, by clearSubLevel and by a failed
     * moveIntoSubLevel.
     */
    private static final Map<Hook, SubLevelAccess> HOOK_SUB_LEVELS = Collections.synchronizedMap(new IdentityHashMap<>());

    private SableHookCompat() {
    }

    /**
     * Returns the hook's position in world coordinates. The sub-level found from the stored
     * position takes priority and the remembered sub-level is the fallback. With neither, the
     * stored position is already in world space and is returned unchanged.
     */
    public static Vec3 worldPosition(Level level, Hook hook) {
        SubLevelAccess subLevel = SableCompanion.INSTANCE.getContaining(level, hook.getPos());
        if (subLevel == null) {
            subLevel = HOOK_SUB_LEVELS.get(hook);
        }
        return subLevel == null ? hook.getPos() : subLevel.logicalPose().transformPosition(hook.getPos());
    }

    /**
     * Returns the nearest hit of the request across the world and every sub-level whose bounds
     * meet the ray, or null if nothing is hit. The world is cast first, and a candidate must have
     * a strictly smaller fraction, so the world hit wins ties.
     */
    public static RaycastResult cast(Raycaster.RaycastRequest source) {
        RaycastResult best = castSingle(source);
        // Builds the axis-aligned box from the smaller to the larger coordinate on each axis,
        // since the end may lie below the start on any axis.
        AABB bounds = new AABB(
                        Math.min(source.getStartX(), source.getEndX()),
                        Math.min(source.getStartY(), source.getEndY()),
                        Math.min(source.getStartZ(), source.getEndZ()),
                        Math.max(source.getStartX(), source.getEndX()),
                        Math.max(source.getStartY(), source.getEndY()),
                        Math.max(source.getStartZ(), source.getEndZ()))
                .inflate(BOUNDS_EPSILON);
        Iterable<? extends SubLevelAccess> subLevels;
        // If the sub-level query throws, the plain world result is returned, so the cast never
        // fails because of the query.
        try {
            subLevels = SableCompanion.INSTANCE.getAllIntersecting(source.getWorld(), new BoundingBox3d(bounds));
        } catch (RuntimeException ignored) {
            return best;
        }

        // Repeat the cast in each intersecting sub-level's local space and keep the nearest hit.
        for (SubLevelAccess subLevel : subLevels) {
            if (subLevel == null) {
                continue;
            }
            // Both endpoints go through the inverse pose, so the local request spans the same ray
            // in the sub-level's own coordinates; copyRequest carries over every other request
            // setting.
            Vec3 localStart = subLevel.logicalPose().transformPositionInverse(
                    new Vec3(source.getStartX(), source.getStartY(), source.getStartZ()));
            Vec3 localEnd = subLevel.logicalPose().transformPositionInverse(
                    new Vec3(source.getEndX(), source.getEndY(), source.getEndZ()));
            Raycaster.RaycastRequest localRequest = copyRequest(source, localStart, localEnd);
            RaycastResult candidate = castSingle(localRequest, subLevel);
            // A candidate replaces the current best only when it is strictly nearer, so among
            // equal fractions the earliest one found is kept.
            if (candidate != null && (best == null || candidate.fraction < best.fraction)) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Moves the hook from sub-level space to world space for good and forgets its sub-level. The
     * sub-level comes from the current position, or from the remembered one when the lookup finds
     * none. Null is returned, and the hook is left unchanged, when the lookup throws, when no
     * sub-level applies or when the transform fails.
     */
    public static HookRenderState moveOutOfSubLevel(Level level, Hook hook) {
        SubLevelAccess subLevel;
        try {
            subLevel = SableCompanion.INSTANCE.getContaining(level, hook.getPos());
        } catch (RuntimeException ignored) {
            return null;
        }
        HookRenderState state = moveOutOfSubLevel(level, hook, subLevel == null ? HOOK_SUB_LEVELS.get(hook) : subLevel);
        // The mapping is removed only on success. The three-argument overload has just stored it,
        // so a failed move leaves it in place.
        if (state != null) {
            HOOK_SUB_LEVELS.remove(hook);
        }
        return state;
    }

    /**
     * A variant for event handlers: it checks the remembered sub-level before the position lookup
     * and keeps the mapping. The caller restores the local-space state after the event, and the
     * hook still belongs to that sub-level.
     */
    public static HookRenderState moveOutOfSubLevelForEvent(Level level, Hook hook) {
        SubLevelAccess subLevel = HOOK_SUB_LEVELS.get(hook);
        if (subLevel == null) {
            try {
                subLevel = SableCompanion.INSTANCE.getContaining(level, hook.getPos());
            } catch (RuntimeException ignored) {
                return null;
            }
        }
        return moveOutOfSubLevel(level, hook, subLevel);
    }

    /**
     * Stores the mapping, snapshots the hook, then maps position, last-tick position and direction
     * from local to world space. Direction is read before any setter runs and is reapplied as
     * pitch and yaw. If any transform throws, the snapshot is written back and null is returned,
     * while the stored mapping stays.
     */
    public static HookRenderState moveOutOfSubLevel(Level level, Hook hook, SubLevelAccess subLevel) {
        if (subLevel == null) {
            return null;
        }
        HOOK_SUB_LEVELS.put(hook, subLevel);
        HookRenderState state = new HookRenderState(hook.getPos(), hook.getPosLastTick(), hook.getPitch(), hook.getYaw());
        try {
            Vec3 direction = hook.getDirection();
            hook.setPos(subLevel.logicalPose().transformPosition(hook.getPos()));
            hook.setPosLastTick(subLevel.logicalPose().transformPosition(hook.getPosLastTick()));
            setDirection(hook, subLevel.logicalPose().transformNormal(direction));
            return state;
        } catch (RuntimeException ignored) {
            restoreHookState(hook, state);
            return null;
        }
    }

    /**
     * The inverse of moveOutOfSubLevel: it records the sub-level and maps position, last-tick
     * position and direction from world space into the sub-level's local space. On failure the
     * hook is restored and the mapping removed, leaving a plain world-space hook. A null sub-level
     * leaves everything untouched.
     */
    public static void moveIntoSubLevel(Hook hook, SubLevelAccess subLevel) {
        if (subLevel == null) {
            return;
        }
        HOOK_SUB_LEVELS.put(hook, subLevel);
        HookRenderState state = new HookRenderState(hook.getPos(), hook.getPosLastTick(), hook.getPitch(), hook.getYaw());
        try {
            Vec3 direction = hook.getDirection();
            hook.setPos(subLevel.logicalPose().transformPositionInverse(hook.getPos()));
            hook.setPosLastTick(subLevel.logicalPose().transformPositionInverse(hook.getPosLastTick()));
            setDirection(hook, subLevel.logicalPose().transformNormalInverse(direction));
        } catch (RuntimeException ignored) {
            restoreHookState(hook, state);
            HOOK_SUB_LEVELS.remove(hook);
        }
    }

    /**
     * Writes back all four snapshot fields. A null snapshot, which the move methods return when
     * nothing was moved, is ignored.
     */
    public static void restoreHookState(Hook hook, HookRenderState state) {
        if (state == null) {
            return;
        }
        hook.setPos(state.pos);
        hook.setPosLastTick(state.posLastTick);
        hook.setPitch(state.pitch);
        hook.setYaw(state.yaw);
    }

    public static void clearSubLevel(Hook hook) {
        HOOK_SUB_LEVELS.remove(hook);
    }

    /**
     * Delegates to SableCompanion.distanceSquaredWithSubLevels; callers compare the result against
     * squared ranges.
     */
    public static double distanceSquared(Level level, Vec3 first, Vec3 second) {
        return SableCompanion.INSTANCE.distanceSquaredWithSubLevels(level, first, second);
    }

    /**
     * Sets yaw and pitch in degrees from a direction vector. Vectors shorter than 1e-6 (squared
     * length below 1e-12) have no usable direction and leave the angles unchanged. For example,
     * (0,0,1) gives yaw 0 and pitch 0, (1,0,0) gives yaw -90, and (0,1,0) gives pitch -90.
     */
    public static void setDirection(Hook hook, Vec3 direction) {
        if (direction.lengthSqr() < 1.0E-12) {
            return;
        }
        Vec3 normalized = direction.normalize();
        float yaw = (float) -Math.toDegrees(Math.atan2(normalized.x, normalized.z));
        // Clamping keeps asin's argument within [-1, 1], where rounding after normalize could
        // otherwise push y slightly past it and produce NaN.
        float pitch = (float) -Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, normalized.y))));
        hook.setYaw(yaw);
        hook.setPitch(pitch);
    }

    /**
     * Builds a request over new endpoints in the same world and carries over the shape context,
     * block and fluid modes, entity settings and overrides, so the local cast filters hits the
     * same way the original would.
     */
    private static Raycaster.RaycastRequest copyRequest(Raycaster.RaycastRequest source, Vec3 start, Vec3 end) {
        Raycaster.RaycastRequest result = new Raycaster.RaycastRequest(
                source.getWorld(), start.x, start.y, start.z, end.x, end.y, end.z);
        result.setShapeContext(source.getShapeContext());
        result.setBlockMode(source.getBlockMode());
        result.setFluidMode(source.getFluidMode());
        result.setCastEntities(source.getCastEntities());
        result.setEntityFilter(source.getEntityFilter());
        result.setEntityPredicate(source.getEntityPredicate());
        result.setBlockOverride(source.getBlockOverride());
        result.setFluidOverride(source.getFluidOverride());
        return result;
    }

    private static RaycastResult castSingle(Raycaster.RaycastRequest request) {
        return castSingle(request, null);
    }

    /**
     * Runs one cast with a fresh Raycaster and packs the hit, tagged with the sub-level whose
     * local space the request was in (null for the world). A NONE hit yields null.
     */
    private static RaycastResult castSingle(Raycaster.RaycastRequest request, SubLevelAccess subLevel) {
        Raycaster raycaster = new Raycaster();
        raycaster.cast(request);
        if (raycaster.getHitType() == Raycaster.HitType.NONE) {
            return null;
        }
        return new RaycastResult(
                raycaster.getHitType(),
                raycaster.getFraction(),
                raycaster.getBlockX(),
                raycaster.getBlockY(),
                raycaster.getBlockZ(),
                subLevel);
    }

    /**
     * An immutable hit record. Block coordinates are in the local space of subLevel when it is
     * non-null, and in world space otherwise; fraction is the Raycaster's fraction along the
     * request the hit came from.
     */
    public static final class RaycastResult {
        private final Raycaster.HitType hitType;
        private final double fraction;
        private final int blockX;
        private final int blockY;
        private final int blockZ;
        private final SubLevelAccess subLevel;

        private RaycastResult(Raycaster.HitType hitType, double fraction, int blockX, int blockY, int blockZ, SubLevelAccess subLevel) {
            this.hitType = hitType;
            this.fraction = fraction;
            this.blockX = blockX;
            this.blockY = blockY;
            this.blockZ = blockZ;
            this.subLevel = subLevel;
        }

        public Raycaster.HitType hitType() {
            return hitType;
        }

        public double fraction() {
            return fraction;
        }

        public int blockX() {
            return blockX;
        }

        public int blockY() {
            return blockY;
        }

        public int blockZ() {
            return blockZ;
        }

        public SubLevelAccess subLevel() {
            return subLevel;
        }
    }
}
