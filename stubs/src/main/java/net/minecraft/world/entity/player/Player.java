package net.minecraft.world.entity.player;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the game's player: its level, position, motion and whether it is fall-flying. */
public class Player {
    private final Level level;
    /**
     * Fixed when the player is built; this stub has no way to move it, unlike the game's entities.
     */
    private final Vec3 position;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean fallFlying;

    public Player(Level level, Vec3 position) {
        this.level = level;
        this.position = position;
    }

    public Level level() { return level; }
    public Vec3 position() { return position; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 value) { deltaMovement = value; }
    public boolean isFallFlying() { return fallFlying; }
    public void setFallFlying(boolean value) { fallFlying = value; }
}
