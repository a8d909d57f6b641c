/*
 * Replaces the hook processor's extending, planted, retracting and absurd-length steps with
 * versions aware of sub-levels. Each injects at the head and cancels, so the original body never
 * runs. Extending and retracting hooks are first moved out to world coordinates, and extending
 * hooks cast against the world and every crossed sub-level. A block hit plants the hook back into
 * the hit sub-level's local space. The planted and length checks measure distance through
 * worldPosition, so a planted hook keeps its local coordinates while it is checked.
 */
package org.hp.hooked_sable_compat.mixin;

import com.teamwizardry.librarianlib.etcetera.Raycaster;

import dev.thecodewarrior.hooked.HookGameRules;
import dev.thecodewarrior.hooked.hook.CommonHookProcessor;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookEvent;
import dev.thecodewarrior.hooked.hook.HookPlayerController;
import dev.thecodewarrior.hooked.hook.HookProcessorContext;
import dev.thecodewarrior.hooked.util.MiscUtilsKt;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.hp.hooked_sable_compat.compat.SableHookCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CommonHookProcessor.class, remap = false)
public abstract class CommonHookProcessorMixin {
    @Inject(method = "updateExtending", at = @At("HEAD"), cancellable = true, remap = false)
    private void hookedSableCompat$updateExtending(HookProcessorContext context, CallbackInfo callbackInfo) {
        for (Hook hook : context.getHooks()) {
            if (hook.getState() != Hook.State.EXTENDING) {
                continue;
            }

            // Normalizes the hook to world coordinates before the cast. The returned snapshot is
            // not kept, so the hook stays in world space.
            SableHookCompat.moveOutOfSubLevel(context.getWorld(), hook);
            Vec3 waist = MiscUtilsKt.getWaistPos(context.getPlayer());
            // The remaining reach: the controller-adjusted range minus the hook's distance from
            // the player's waist.
            double distanceLeft = context.getController().modifyHookRange(
                    context.getProperties().getRange(), hook) - hook.getPos().distanceTo(waist);
            // The cast length is one tick of travel, capped at the remaining reach, plus the hook
            // model's length. For example, a range of 16, a hook 10 from the waist, a speed of 2
            // and a model length of 0.5 give distanceLeft 6 and castDistance 2.5.
            double castDistance = Math.min(context.getProperties().getSpeed(), distanceLeft)
                    + context.getProperties().getHookModel().getHookLength();
            Vec3 direction = hook.getDirection();
            Vec3 start = hook.getPos();
            Raycaster.RaycastRequest request = new Raycaster.RaycastRequest(
                    context.getWorld(),
                    start.x,
                    start.y,
                    start.z,
                    start.x + direction.x * castDistance,
                    start.y + direction.y * castDistance,
                    start.z + direction.z * castDistance
            ).withEntityContext(context.getPlayer());
            // The controller adjusts the request before it is cast.
            context.getController().configureRaycast(request);

            SableHookCompat.RaycastResult hit = SableHookCompat.cast(request);
            // With no hit the full cast length is used. The hook's own length is then backed off,
            // so its position sits that far behind the contact point. In the example, with
            // getHookLength 0.5, a miss moves the hook 2.0 and a hit at fraction 0.4 moves it 0.5.
            double fraction = hit == null ? 1.0 : hit.fraction();
            hook.setPos(start.add(direction.scale(castDistance * fraction - hook.getHookLength())));

            // Only block hits plant the hook. The block position is in the hit sub-level's local
            // space when there is one, and moveIntoSubLevel then converts the world position just
            // set into that same space.
            if (hit != null && hit.hitType() == Raycaster.HitType.BLOCK) {
                hook.setState(Hook.State.PLANTED);
                hook.setBlock(new BlockPos(hit.blockX(), hit.blockY(), hit.blockZ()));
                SableHookCompat.moveIntoSubLevel(hook, hit.subLevel());
                context.syncHook(hook, true, false, true);
                context.fireEvent(new HookEvent(HookEvent.EventType.HIT, hook.getId(), 0));
            } else if (distanceLeft <= context.getProperties().getSpeed()) {
                hook.setState(Hook.State.RETRACTING);
                context.syncHook(hook, true, false, true);
                context.fireEvent(new HookEvent(HookEvent.EventType.MISS, hook.getId(), 0));
            }
        }
        // Cancels so that the original updateExtending does not run after this one.
        callbackInfo.cancel();
    }

    @Inject(method = "updatePlanted", at = @At("HEAD"), cancellable = true, remap = false)
    private void hookedSableCompat$updatePlanted(HookProcessorContext context, CallbackInfo callbackInfo) {
        // Planted checks run only when context.isSelfClient() is true; otherwise both this step
        // and the original are skipped.
        if (!context.isSelfClient()) {
            callbackInfo.cancel();
            return;
        }

        // When the player is fall-flying and the game rule forbids hooks then, every hook not
        // already retracting is retracted with DISALLOWED. This also keeps those hooks out of the
        // planted checks below.
        if (context.getPlayer().isFallFlying() && !context.getPlayer().level()
                .getGameRules().getBoolean(HookGameRules.ALLOW_HOOKS_WHILE_FLYING)) {
            for (Hook hook : context.getHooks()) {
                if (hook.getState() != Hook.State.RETRACTING) {
                    hook.setState(Hook.State.RETRACTING);
                    context.syncHook(hook, true, true, true);
                    context.fireEvent(new HookEvent(HookEvent.EventType.DISLODGE, hook.getId(),
                            HookPlayerController.DislodgeReason.DISALLOWED.ordinal()));
                }
            }
        }

        // A slack of 1/16 block is added to the range before a hook counts as too far.
        double breakEpsilon = 0.0625;
        Vec3 waist = MiscUtilsKt.getWaistPos(context.getPlayer());
        for (Hook hook : context.getHooks()) {
            if (hook.getState() != Hook.State.PLANTED) {
                continue;
            }

            double hookRange = context.getController().modifyHookRange(
                    context.getProperties().getRange(), hook) + breakEpsilon;
            HookPlayerController.DislodgeReason reason;
            // Distance uses the hook's world position, so hooks on sub-levels are measured where
            // they sit in the world. The comparison is done on squares.
            if (SableHookCompat.distanceSquared(context.getWorld(), waist,
                    SableHookCompat.worldPosition(context.getWorld(), hook)) > hookRange * hookRange) {
                reason = HookPlayerController.DislodgeReason.DISTANCE;
            } else if (context.getWorld().isEmptyBlock(hook.getBlock())) {
                reason = HookPlayerController.DislodgeReason.BLOCK_BROKEN;
            } else {
                continue;
            }

            hook.setState(Hook.State.RETRACTING);
            context.syncHook(hook, true, true, true);
            context.fireEvent(new HookEvent(HookEvent.EventType.DISLODGE, hook.getId(), reason.ordinal()));
        }

        int plantedCount = 0;
        // Walks the hooks from the highest key down, so when more are planted than the count
        // allows, the highest keys stay and lower ones retract. For example, a count of 2 with
        // planted keys 3, 5 and 7 keeps 7 and 5 and dislodges 3 with HOOK_COUNT.
        for (Map.Entry<Integer, Hook> entry : context.getData().getHooks().descendingMap().entrySet()) {
            Hook hook = entry.getValue();
            if (hook.getState() == Hook.State.PLANTED) {
                plantedCount++;
                if (plantedCount > context.getProperties().getCount()) {
                    hook.setState(Hook.State.RETRACTING);
                    context.syncHook(hook, true, true, true);
                    context.fireEvent(new HookEvent(HookEvent.EventType.DISLODGE, hook.getId(),
                            HookPlayerController.DislodgeReason.HOOK_COUNT.ordinal()));
                }
            }
        }
        callbackInfo.cancel();
    }

    @Inject(method = "updateRetracting", at = @At("HEAD"), cancellable = true, remap = false)
    private void hookedSableCompat$updateRetracting(HookProcessorContext context, CallbackInfo callbackInfo) {
        // An explicit iterator allows finished hooks to be removed from the map while looping.
        Iterator<Map.Entry<Integer, Hook>> iterator = context.getData().getHooks().entrySet().iterator();
        Vec3 waist = MiscUtilsKt.getWaistPos(context.getPlayer());

        while (iterator.hasNext()) {
            Hook hook = iterator.next().getValue();
            if (hook.getState() != Hook.State.RETRACTING) {
                continue;
            }

            // Retraction moves in world coordinates, so a hook planted on a sub-level is first
            // converted out and forgets that sub-level.
            SableHookCompat.moveOutOfSubLevel(context.getWorld(), hook);
            Vec3 delta = hook.getPos().subtract(waist);
            double distance = delta.length();
            // A hook closer than one tick of travel, or closer than 1 block at low speeds, is
            // removed. It is recorded as recent, dropped from the map and from the sub-level
            // mapping, and synced as REMOVED.
            if (distance < Math.max(context.getProperties().getSpeed(), 1.0)) {
                context.getData().getSyncStatus().addRecentHook(hook);
                iterator.remove();
                SableHookCompat.clearSubLevel(hook);
                hook.setState(Hook.State.REMOVED);
                context.syncHook(hook, false, false, true);
                continue;
            }

            // Reaching this line means distance is at least 1, so the division is defined.
            // Direction points from the waist to the hook, and subtracting it pulls the hook
            // inward by at most the remaining distance.
            Vec3 direction = delta.scale(1.0 / distance);
            hook.setPos(hook.getPos().subtract(direction.scale(Math.min(context.getProperties().getSpeed(), distance))));
            // The hook's angles are set to the waist-to-hook direction.
            SableHookCompat.setDirection(hook, direction);
        }
        callbackInfo.cancel();
    }

    @Inject(method = "removeAbsurdLength", at = @At("HEAD"), cancellable = true, remap = false)
    private void hookedSableCompat$removeAbsurdLength(HookProcessorContext context, CallbackInfo callbackInfo) {
        Vec3 waist = MiscUtilsKt.getWaistPos(context.getPlayer());
        Iterator<Map.Entry<Integer, Hook>> iterator = context.getData().getHooks().entrySet().iterator();
        while (iterator.hasNext()) {
            Hook hook = iterator.next().getValue();
            // Uses the world position, so a hook inside a sub-level is judged by where it is in
            // the world.
            double distanceSquared = SableHookCompat.distanceSquared(context.getWorld(), waist,
                    SableHookCompat.worldPosition(context.getWorld(), hook));
            // 1.0E8 is a squared distance of 10,000 blocks.
            if (distanceSquared > 1.0E8) {
                // Removal goes through the iterator, and the sub-level mapping is cleared so the
                // static map no longer holds the hook.
                iterator.remove();
                SableHookCompat.clearSubLevel(hook);
                hook.setState(Hook.State.REMOVED);
                context.getData().getSyncStatus().addRecentHook(hook);
                context.syncHook(hook, true, true, true);
            }
        }
        callbackInfo.cancel();
    }
}
