/*
 * Wraps the controller's hit, miss and dislodge handlers so that each one sees the hook in world
 * coordinates. At the head, the hook is moved out of its sub-level and its local-space snapshot is
 * stored; at return, the snapshot is written back. It also guards the chain-shatter particle
 * effect against far or non-finite distances.
 */
package org.hp.hooked_sable_compat.mixin;

import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookControllerDelegate;
import dev.thecodewarrior.hooked.hook.HookPlayerController;
import dev.thecodewarrior.hooked.util.MiscUtilsKt;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

import org.hp.hooked_sable_compat.compat.HookRenderState;
import org.hp.hooked_sable_compat.compat.SableHookCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = HookPlayerController.class, remap = false)
public abstract class HookPlayerControllerMixin {
    /**
     * Per-controller snapshots keyed by hook identity. An entry exists only between a begin and an
     * end for a hook that was actually moved.
     */
    @Unique
    private final Map<Hook, HookRenderState> hookedSableCompat$eventStates = new IdentityHashMap<>();

    @Inject(method = "onHookHit", at = @At("HEAD"), remap = false)
    private void hookedSableCompat$beforeHookHit(HookControllerDelegate delegate, Hook hook, CallbackInfo callbackInfo) {
        hookedSableCompat$beginEvent(delegate, hook);
    }

    /**
     * Runs when the handler returns and puts the hook back into local space.
     */
    @Inject(method = "onHookHit", at = @At("RETURN"), remap = false)
    private void hookedSableCompat$afterHookHit(HookControllerDelegate delegate, Hook hook, CallbackInfo callbackInfo) {
        hookedSableCompat$endEvent(hook);
    }

    @Inject(method = "onHookMiss", at = @At("HEAD"), remap = false)
    private void hookedSableCompat$beforeHookMiss(HookControllerDelegate delegate, Hook hook, CallbackInfo callbackInfo) {
        hookedSableCompat$beginEvent(delegate, hook);
    }

    @Inject(method = "onHookMiss", at = @At("RETURN"), remap = false)
    private void hookedSableCompat$afterHookMiss(HookControllerDelegate delegate, Hook hook, CallbackInfo callbackInfo) {
        hookedSableCompat$endEvent(hook);
    }

    @Inject(method = "onHookDislodge", at = @At("HEAD"), remap = false)
    private void hookedSableCompat$beforeHookDislodge(HookControllerDelegate delegate, Hook hook, HookPlayerController.DislodgeReason reason, CallbackInfo callbackInfo) {
        hookedSableCompat$beginEvent(delegate, hook);
    }

    @Inject(method = "onHookDislodge", at = @At("RETURN"), remap = false)
    private void hookedSableCompat$afterHookDislodge(HookControllerDelegate delegate, Hook hook, HookPlayerController.DislodgeReason reason, CallbackInfo callbackInfo) {
        hookedSableCompat$endEvent(hook);
    }

    @Inject(method = "spawnChainShatterParticleEffect", at = @At("HEAD"), cancellable = true, remap = false)
    private void hookedSableCompat$guardParticleDistance(HookControllerDelegate delegate, Hook hook, CallbackInfo callbackInfo) {
        // For example, a hook 1500 blocks from the waist has a squared distance of 2,250,000,
        // which is above 1,048,576, so no particles are spawned.
        Vec3 start = MiscUtilsKt.getWaistPos(delegate.getPlayer());
        Vec3 end = hook.getPos();
        double distanceSquared = start.distanceToSqr(end);
        // Skip the particle chain when the distance is non-finite or too long to draw.
        if (!Double.isFinite(distanceSquared) || distanceSquared > 1024.0 * 1024.0) {
            callbackInfo.cancel();
        }
    }

    // Temporarily moves the hook to world space for the duration of the event.
    @Unique
    private void hookedSableCompat$beginEvent(HookControllerDelegate delegate, Hook hook) {
        HookRenderState state = SableHookCompat.moveOutOfSubLevelForEvent(delegate.getWorld(), hook);
        // A null snapshot means the hook was not in a sub-level or the conversion failed. Nothing
        // is stored, so endEvent restores nothing.
        if (state != null) {
            hookedSableCompat$eventStates.put(hook, state);
        }
    }

    @Unique
    private void hookedSableCompat$endEvent(Hook hook) {
        // remove returns null when beginEvent stored nothing, and restoreHookState ignores null,
        // so the hook is left as is. Removing also keeps the map from growing across events.
        SableHookCompat.restoreHookState(hook, hookedSableCompat$eventStates.remove(hook));
    }
}
