package org.hp.hooked_sable_compat;

import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.thecodewarrior.hooked.hook.CommonHookProcessor;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookProcessorContext;
import dev.thecodewarrior.hooked.hook.HookProperties;
import dev.thecodewarrior.hooked.hooks.BasicHookPlayerController;

import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.hp.hooked_sable_compat.compat.SableHookCompat;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * A level whose sub-level, turned 90 degrees about y, shows its one plot block at x 0..1, y 64..65,
 * z 10..11, and a player with its waist at WAIST; range 32, speed 2, two hooks at most.
 */
final class TestWorld {
    static final Vec3 WAIST = new Vec3(0.5, 64.5, 0.5);
    /** Where a hook fired from the waist along +z rests against the sub-level block. */
    static final Vec3 RESTING = new Vec3(0.5, 64.5, 9.5);
    /**
     * A static count shared by every world in the run, so each world takes the next plot.
     */
    private static int plots;
    final Level level = new Level();
    final AbstractClientPlayer player = new AbstractClientPlayer(level, new Vec3(0.5, 63.6, 0.5));
    final BlockPos plotBlock;
    final Pose3d pose;
    final ClientSubLevelAccess subLevel;
    final HookProcessorContext context;
    final Map<Integer, Hook> hooks;

    TestWorld(boolean selfClient) {
        // Each world gets a plot of its own, since the sub-level library serves them all.
        int plotX = 100000 + 1000 * plots++;
        plotBlock = new BlockPos(plotX + 10, 64, 10);
        level.getBlocks().add(plotBlock);
        // Turning 90 degrees about y sends local (x, y, z) to (z, y, -x). Adding the position maps
        // corner (plotX + 10, 64, 10) to (0, 64, 11) and (plotX + 11, 65, 11) to (1, 65, 10).
        pose = new Pose3d(new Vector3d(-10.0, 0.0, plotX + 21.0), new Quaterniond().rotationY(Math.PI / 2));
        // Plots are 256 wide and 1000 apart, so worlds never overlap. getContainingClient matches
        // by plot alone, whatever the level.
        subLevel = SableCompanion.INSTANCE.add(level, new BoundingBox3d(plotX, -64, 0, plotX + 256, 320, 256), pose);
        // Range 32, speed 2 and at most two hooks. The flag says whether this player is the self
        // client.
        context = new HookProcessorContext(player, new BasicHookPlayerController(player), new HookProperties(32, 2, 2, 0.5), selfClient);
        hooks = context.getData().getHooks();
    }

    TestWorld() {
        this(true);
    }

    Hook hook(int id, Vec3 pos, float yaw) {
        // New hooks start EXTENDING, with pitch 0 and length 0.5.
        hooks.put(id, new Hook(id, pos, 0.0f, yaw, 0.5));
        return hooks.get(id);
    }

    /** Fires a hook from the waist along +z; five ticks plant it on the sub-level block. */
    Hook plant(int id) {
        Hook hook = hook(id, WAIST, 0.0f);
        // Steps of 2 from z 0.5 reach 8.5 after four ticks. The fifth meets the block's face at z
        // 10 and rests half a block short, at 9.5.
        tick(5);
        assertEquals(Hook.State.PLANTED, hook.getState());
        return hook;
    }

    void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            new CommonHookProcessor().tick(context);
        }
    }

    Vec3 world(Hook hook) {
        return SableHookCompat.worldPosition(level, hook);
    }

    static void assertNear(Vec3 expected, Vec3 actual) {
        // Pose maths in doubles is not exact, so positions need only agree to 1e-6.
        assertEquals(0.0, expected.distanceTo(actual), 1.0E-6);
    }
}
