/*
 * An immutable snapshot of a hook's position, last-tick position, pitch and yaw, taken before a
 * coordinate change so that the hook can later be put back exactly.
 */
package org.hp.hooked_sable_compat.compat;

import net.minecraft.world.phys.Vec3;

public final class HookRenderState {
    public final Vec3 pos;
    public final Vec3 posLastTick;
    public final float pitch;
    public final float yaw;

    public HookRenderState(Vec3 pos, Vec3 posLastTick, float pitch, float yaw) {
        this.pos = pos;
        this.posLastTick = posLastTick;
        this.pitch = pitch;
        this.yaw = yaw;
    }
}
