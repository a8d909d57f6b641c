package dev.thecodewarrior.hooked.hook;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the hook mod's hook; pitch and yaw are in degrees. */
public class Hook {
    private final int id;
    private final double hookLength;
    private Vec3 pos;
    private Vec3 posLastTick;
    private float pitch;
    private float yaw;
    private State state = State.EXTENDING;
    private BlockPos block;

    public Hook(int id, Vec3 pos, float pitch, float yaw, double hookLength) {
        this.id = id;
        this.pos = pos;
        this.posLastTick = pos;
        this.pitch = pitch;
        this.yaw = yaw;
        this.hookLength = hookLength;
    }

    public Vec3 getDirection() {
        double pitchRadians = Math.toRadians(pitch);
        double yawRadians = Math.toRadians(yaw);
        return new Vec3(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians),
                Math.cos(yawRadians) * Math.cos(pitchRadians));
    }

    public int getId() { return id; }
    public double getHookLength() { return hookLength; }
    public Vec3 getPos() { return pos; }
    public void setPos(Vec3 value) { pos = value; }
    public Vec3 getPosLastTick() { return posLastTick; }
    public void setPosLastTick(Vec3 value) { posLastTick = value; }
    public float getPitch() { return pitch; }
    public void setPitch(float value) { pitch = value; }
    public float getYaw() { return yaw; }
    public void setYaw(float value) { yaw = value; }
    public State getState() { return state; }
    public void setState(State value) { state = value; }
    public BlockPos getBlock() { return block; }
    public void setBlock(BlockPos value) { block = value; }

    /** Where a hook is in its life. */
    public enum State {
        EXTENDING, PLANTED, RETRACTING, REMOVED
    }
}
