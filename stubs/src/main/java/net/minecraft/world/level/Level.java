package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the game's level: its solid blocks, rules, and where sounds and particles played. */
public class Level {
    private final Set<BlockPos> blocks = new HashSet<>();
    private final GameRules gameRules = new GameRules();
    private final List<Vec3> sounds = new ArrayList<>();
    private final List<Vec3> particles = new ArrayList<>();

    /**
     * Empty unless added to blocks; the game instead checks whether the block state there is air.
     */
    public boolean isEmptyBlock(BlockPos pos) { return !blocks.contains(pos); }
    public Set<BlockPos> getBlocks() { return blocks; }
    public GameRules getGameRules() { return gameRules; }
    public void playSound(Vec3 pos) { sounds.add(pos); }
    public List<Vec3> getSounds() { return sounds; }
    public void addParticle(Vec3 pos) { particles.add(pos); }
    public List<Vec3> getParticles() { return particles; }
}
