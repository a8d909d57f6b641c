/*
 * Checks that the hook mod's controllers, event handlers and renderer see a hook stored in the
 * sub-level's plot at the point where it appears in the world. Each test plants a hook through a
 * fresh TestWorld and compares what is read, played or drawn with RESTING or WAIST. Snapshots of
 * the hook's state confirm that the stored hook comes back unchanged afterwards.
 */
package org.hp.hooked_sable_compat;

import static org.hp.hooked_sable_compat.TestWorld.RESTING;
import static org.hp.hooked_sable_compat.TestWorld.WAIST;
import static org.hp.hooked_sable_compat.TestWorld.assertNear;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.thecodewarrior.hooked.client.HookRenderManager;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookEvent;
import dev.thecodewarrior.hooked.hook.HookEvent.EventType;
import dev.thecodewarrior.hooked.hooks.BasicHookPlayerController;
import dev.thecodewarrior.hooked.hooks.FlightHookPlayerController;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Controllers, events and the renderer with a hook stored in a sub-level. */
class ControllerAndRenderTest {
    private static final Vec3 ALONG_Z = new Vec3(0.0, 0.0, 1.0);

    /**
     * Everything a temporary move out of the plot could change; equal snapshots before and after
     * show the hook was restored exactly.
     */
    private static List<Object> state(Hook hook) {
        return List.of(hook.getPos(), hook.getPosLastTick(), hook.getPitch(), hook.getYaw());
    }

    @Test
    void basicControllerPullsTowardTheHooksWorldPosition() {
        TestWorld world = new TestWorld();
        world.plant(1);
        // The hook itself is stored beyond x 100000, so getting RESTING here shows the controller
        // was handed the world point.
        assertNear(RESTING, ((BasicHookPlayerController) world.context.getController()).getTargetPoint());
    }

    @Test
    void flightControllerSeesTheHooksWorldPositionInAllThreeMethods() {
        TestWorld world = new TestWorld();
        Hook hook = world.plant(1);
        FlightHookPlayerController flight = new FlightHookPlayerController(world.player);
        assertTrue(flight.isPointingAtHook(ALONG_Z));
        flight.update();
        // From the waist at z 0.5 to the hook at z 9.5 the pull points along +z, and the test
        // expects exactly 0.1 of that axis.
        assertNear(ALONG_Z.scale(0.1), world.player.getDeltaMovement());
        flight.fireHooks(ALONG_Z);
        assertEquals(Hook.State.RETRACTING, hook.getState());
    }

    @Test
    void eventsSeeTheHookAtItsWorldPositionAndLeaveItExactlyAsItWas() {
        TestWorld world = new TestWorld();
        Hook hook = world.plant(1);
        Hook plain = world.hook(2, WAIST, 0.0f);
        List<Object> before = state(hook);
        world.context.fireEvent(new HookEvent(EventType.MISS, 1, 0));
        world.context.fireEvent(new HookEvent(EventType.DISLODGE, 1, 0));
        world.context.fireEvent(new HookEvent(EventType.MISS, 2, 0));
        assertEquals(before, state(hook));
        // The first sound is the HIT played while planting; hook 2 never entered a plot, so its
        // miss sounds at its own stored position.
        assertEquals(List.of(RESTING, RESTING, RESTING, WAIST).toString(), world.level.getSounds().toString(), "hit, miss, dislodge, plain miss");
        assertEquals(WAIST, plain.getPos());
    }

    @Test
    void chainShatterIsDrawnWithin1024BlocksAndSkippedBeyondOrWhenNotFinite() {
        TestWorld world = new TestWorld();
        List<Integer> drawn = new ArrayList<>();
        List<Vec3> ends = List.of(new Vec3(0.5, 64.5, 10.5), new Vec3(0.5, 64.5, 1030.5), new Vec3(Double.NaN, 0.0, 0.0));
        for (int id = 0; id < ends.size(); id++) {
            world.hook(id, ends.get(id), 0.0f);
            int before = world.level.getParticles().size();
            world.context.fireEvent(new HookEvent(EventType.DISLODGE, id, 0));
            drawn.add(world.level.getParticles().size() - before);
        }
        // Hook 0's end is 10 blocks from the waist, so ceil(10) = 10 links give particles at links
        // 0 through 10, which is 11; the 1030-block chain and the NaN end are expected to draw
        // none.
        assertEquals(List.of(11, 0, 0), drawn);
    }

    @Test
    void renderDrawsSubLevelHooksAtTheirWorldPositionForOneFrame() {
        TestWorld world = new TestWorld();
        Hook hook = world.plant(1);
        world.hook(2, WAIST, 90.0f);
        List<Object> before = state(hook);
        MultiBufferSource buffers = new MultiBufferSource();
        // A tick delta of 1.0 puts each drawn point at the hook's current position rather than
        // between two ticks.
        new HookRenderManager().renderPlayer(world.player, new PoseStack(), 1.0f, buffers);
        assertNear(RESTING, buffers.getDrawn().get(0).pos());
        assertNear(ALONG_Z, buffers.getDrawn().get(0).direction());
        assertNear(WAIST, buffers.getDrawn().get(1).pos());
        assertEquals(before, state(hook));
    }
}
