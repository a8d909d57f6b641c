/*
 * Drives CommonHookProcessor.tick through TestWorld and checks how hooks stored in the sub-level's
 * plot are handled. Extending hooks cast in world space and are stored in the plot once they plant
 * on a sub-level block. Planted hooks are judged by their world point, and retracting hooks return
 * to world space. Dislodge reasons, removal and the context's HookEvent list are checked alongside
 * positions, and the last test calls SableHookCompat's frame moves directly.
 */
package org.hp.hooked_sable_compat;

import static dev.thecodewarrior.hooked.hook.Hook.State.EXTENDING;
import static dev.thecodewarrior.hooked.hook.Hook.State.PLANTED;
import static dev.thecodewarrior.hooked.hook.Hook.State.REMOVED;
import static dev.thecodewarrior.hooked.hook.Hook.State.RETRACTING;
import static org.hp.hooked_sable_compat.TestWorld.RESTING;
import static org.hp.hooked_sable_compat.TestWorld.WAIST;
import static org.hp.hooked_sable_compat.TestWorld.assertNear;
import static org.junit.jupiter.api.Assertions.*;

import dev.thecodewarrior.hooked.HookGameRules;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookEvent;
import dev.thecodewarrior.hooked.hook.HookEvent.EventType;
import dev.thecodewarrior.hooked.hook.HookPlayerController.DislodgeReason;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.hp.hooked_sable_compat.compat.SableHookCompat;
import org.junit.jupiter.api.Test;

/** The four updates through the processor's per-tick call, and the frame moves they rest on. */
class HookProcessorTest {
    @Test
    void extendingHookPlantsOnTheTurnedSubLevelBlockInItsLocalSpace() {
        TestWorld world = new TestWorld();
        Hook hook = world.plant(1);
        assertEquals(world.plotBlock, hook.getBlock());
        assertTrue(hook.getPos().x > 100000, "stored in the plot");
        // RESTING sits half a block, the hook length, before the block's face at world z 10, while
        // the stored position is the local one.
        assertNear(RESTING, world.world(hook));
        assertEquals(List.of(new HookEvent(EventType.HIT, 1, 0)), world.context.getEvents());
    }

    @Test
    void extendingHookPlantsOnANearerWorldBlockStepsThroughAirAndMissesAtTheEndOfItsRange() {
        TestWorld world = new TestWorld();
        // The cast from z 8 to 10.5 meets this block at z 9 and the sub-level's at z 10.
        world.level.getBlocks().add(new BlockPos(0, 64, 9));
        Hook planted = world.hook(1, new Vec3(0.5, 64.5, 8.0), 0.0f);
        Hook stepping = world.hook(2, WAIST, 90.0f);
        // Hook 3 starts 31 blocks from the waist, so its steps of 2 carry it past range 32 with
        // nothing in its path, and it misses.
        Hook spent = world.hook(3, new Vec3(0.5, 64.5, -30.5), 180.0f);
        world.tick(3);
        assertEquals(List.of(PLANTED, EXTENDING, RETRACTING), List.of(planted.getState(), stepping.getState(), spent.getState()));
        assertNear(new Vec3(0.5, 64.5, 8.5), planted.getPos());
        assertEquals(new BlockPos(0, 64, 9), planted.getBlock());
        // Yaw 90 points along -x, and three steps of 2 take it from x 0.5 to -5.5 with no block on
        // the way, so it is still extending.
        assertNear(new Vec3(-5.5, 64.5, 0.5), stepping.getPos());
        // Only two events: the nearer world block took the hit ahead of the sub-level's block, and
        // the stepping hook fired none.
        assertEquals(List.of(new HookEvent(EventType.HIT, 1, 0), new HookEvent(EventType.MISS, 3, 0)), world.context.getEvents());
    }

    @Test
    void plantedChecksRunOnTheSelfClientOnlyAndDislodgeWhileFlyingUnlessTheRuleAllows() {
        // A world that is not the self client skips the planted checks, so flying keeps the hook.
        TestWorld other = new TestWorld(false);
        Hook kept = other.plant(1);
        other.player.setFallFlying(true);
        other.tick(1);
        assertEquals(PLANTED, kept.getState());

        TestWorld world = new TestWorld();
        Hook hook = world.plant(1);
        world.player.setFallFlying(true);
        world.level.getGameRules().set(HookGameRules.ALLOW_HOOKS_WHILE_FLYING, true);
        world.tick(1);
        assertEquals(PLANTED, hook.getState());
        world.level.getGameRules().set(HookGameRules.ALLOW_HOOKS_WHILE_FLYING, false);
        world.tick(1);
        assertDislodged(world, hook, DislodgeReason.DISALLOWED);
    }

    @Test
    void plantedHookIsMeasuredThroughItsSubLevelAndLetsGoWhenItMovesAwayOrItsBlockBreaks() {
        TestWorld world = new TestWorld();
        Hook hook = world.plant(1);
        // The sub-level holds this same pose, so moving its position vector carries the sub-level,
        // and the hook's world point with it, 30 blocks along z.
        world.pose.position().z += 30.0;
        world.tick(1);
        assertDislodged(world, hook, DislodgeReason.DISTANCE);

        TestWorld broken = new TestWorld();
        Hook brokenHook = broken.plant(1);
        broken.level.getBlocks().remove(broken.plotBlock);
        broken.tick(1);
        assertDislodged(broken, brokenHook, DislodgeReason.BLOCK_BROKEN);
    }

    @Test
    void hooksBeyondTheCountAreDislodgedOldestFirst() {
        TestWorld world = new TestWorld();
        for (int id = 0; id < 3; id++) {
            world.hook(id, RESTING, 0.0f).setState(PLANTED);
            world.hooks.get(id).setBlock(world.plotBlock);
        }
        world.tick(1);
        assertDislodged(world, world.hooks.get(0), DislodgeReason.HOOK_COUNT);
        assertEquals(List.of(PLANTED, PLANTED), List.of(world.hooks.get(1).getState(), world.hooks.get(2).getState()));
    }

    private static void assertDislodged(TestWorld world, Hook hook, DislodgeReason reason) {
        assertEquals(RETRACTING, hook.getState());
        List<HookEvent> events = world.context.getEvents();
        assertEquals(new HookEvent(EventType.DISLODGE, hook.getId(), reason.ordinal()), events.get(events.size() - 1));
    }

    @Test
    void retractingHookLeavesTheSubLevelStepsTowardTheWaistAndIsRemovedThere() {
        TestWorld world = new TestWorld();
        // Met from outside at the plot's edge, the hook is pulled back out of the plot.
        world.level.getBlocks().add(new BlockPos(world.plotBlock.x() - 10, 64, 10));
        // Yaw 180 heads along -z, and the edge block shows at world x 0..1, z 20..21, so the hook
        // plants with its tip at z 21 and its position at 21.5.
        Hook hook = world.hook(1, new Vec3(0.5, 64.5, 24.5), 180.0f);
        world.tick(3);
        assertEquals(PLANTED, hook.getState());
        hook.setState(RETRACTING);
        world.tick(1);
        assertNear(new Vec3(0.5, 64.5, 19.5), hook.getPos());
        world.context.getSyncedHooks().clear();
        // From 21.5, one retract step of 2 gave 19.5; the remaining 19 blocks to the waist are
        // covered within these 10 steps of 2.
        world.tick(10);
        assertEquals(REMOVED, hook.getState());
        assertEquals(List.of(), List.copyOf(world.hooks.values()));
        assertEquals(List.of(hook), world.context.getData().getSyncStatus().getRecentHooks());
        assertEquals(List.of(hook), world.context.getSyncedHooks());
        hook.setPos(WAIST);
        // With assertSame, a hook outside every plot is expected to get its own stored vector back
        // untouched.
        assertSame(WAIST, world.world(hook), "its sub-level is forgotten");
    }

    @Test
    void absurdlyFarHookIsRemovedButAHookInAFarPlotWithANearWorldPointStays() {
        TestWorld world = new TestWorld();
        Hook near = world.plant(1);
        // x 10001 lies in no plot, so its stored point is its world point, far beyond any range;
        // the near hook is stored past x 100000, yet its world point is RESTING.
        Hook far = world.hook(2, new Vec3(10001.0, 64.5, 0.5), 0.0f);
        world.tick(1);
        assertEquals(REMOVED, far.getState());
        assertEquals(List.of(far), world.context.getData().getSyncStatus().getRecentHooks());
        assertEquals(List.of(near), List.copyOf(world.hooks.values()));
    }

    @Test
    void frameMovesRoundTripAndSetDirectionInvertsTheHooksDirection() {
        TestWorld world = new TestWorld();
        Hook hook = world.hook(1, new Vec3(2.0, 65.0, 12.0), 30.0f);
        hook.setPosLastTick(new Vec3(1.0, 64.0, 11.0));
        hook.setPitch(-20.0f);
        SableHookCompat.moveIntoSubLevel(hook, world.subLevel);
        SableHookCompat.moveOutOfSubLevel(world.level, hook);
        assertNear(new Vec3(2.0, 65.0, 12.0), hook.getPos());
        assertNear(new Vec3(1.0, 64.0, 11.0), hook.getPosLastTick());
        assertEquals(-20.0f, hook.getPitch(), 1.0E-3f);
        assertEquals(30.0f, hook.getYaw(), 1.0E-3f);
        // A direction of (1, 0, 0) needs -sin(yaw) = 1 with pitch 0, so yaw is -90; the zero
        // vector that follows gives no direction, and the test expects yaw to stay -90.
        SableHookCompat.setDirection(hook, new Vec3(1.0, 0.0, 0.0));
        SableHookCompat.setDirection(hook, Vec3.ZERO);
        assertEquals(-90.0f, hook.getYaw());
    }
}
