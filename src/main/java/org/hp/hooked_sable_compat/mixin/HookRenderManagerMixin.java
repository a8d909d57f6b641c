/*
 * Before a player's hooks are drawn, any hook whose x/z position lies in a client sub-level is
 * moved into that sub-level's render pose for the frame. Its position, last-tick position and
 * direction are moved, and the old values are kept in a map keyed by hook. When the render call
 * returns, each saved state is restored and the map is emptied. The HEAD and RETURN injections
 * work as a pair and share only that map.
 */
package org.hp.hooked_sable_compat.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.thecodewarrior.hooked.bridge.PlayerMixinBridgeKt;
import dev.thecodewarrior.hooked.client.HookRenderManager;
import dev.thecodewarrior.hooked.hook.Hook;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.hp.hooked_sable_compat.compat.HookRenderState;
import org.hp.hooked_sable_compat.compat.SableHookCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = HookRenderManager.class, remap = false)
public abstract class HookRenderManagerMixin {
    /**
     * Keyed by object identity rather than equals, and holds only the hooks moved during the
     * current render call.
     */
    @Unique
    private final Map<Hook, HookRenderState> hookedSableCompat$renderStates = new IdentityHashMap<>();

    @Inject(method = "renderPlayer", at = @At("HEAD"), remap = false)
    private void hookedSableCompat$beforeRender(
            AbstractClientPlayer player,
            PoseStack matrices,
            float tickDelta,
            MultiBufferSource consumers,
            CallbackInfo callbackInfo
    ) {
        // Move hooks inside a sub-level into render space for this frame; the original state is restored afterwards
        for (Hook hook : PlayerMixinBridgeKt.hookData(player).getHooks().values()) {
            // The lookup uses only the hook's stored x and z coordinates.
            ClientSubLevelAccess subLevel = SableCompanion.INSTANCE.getContainingClient(hook.getPos().x, hook.getPos().z);
            // Hooks outside any sub-level are drawn unchanged and not recorded, so nothing is
            // restored for them.
            if (subLevel == null) {
                continue;
            }

            // Captured before any setter runs, so the moves below read the original values; pitch
            // and yaw are saved rather than the direction.
            HookRenderState state = new HookRenderState(
                    hook.getPos(),
                    hook.getPosLastTick(),
                    hook.getPitch(),
                    hook.getYaw()
            );
            this.hookedSableCompat$renderStates.put(hook, state);
            // Reads from the saved state, not the hook, so the untransformed position is the
            // source.
            hook.setPos(subLevel.renderPose(tickDelta).transformPosition(state.pos));
            hook.setPosLastTick(subLevel.renderPose(tickDelta).transformPosition(state.posLastTick));
            // Direction is a vector, so it goes through transformNormal rather than
            // transformPosition.
            SableHookCompat.setDirection(hook, subLevel.renderPose(tickDelta).transformNormal(hook.getDirection()));
        }
    }

    @Inject(method = "renderPlayer", at = @At("RETURN"), remap = false)
    private void hookedSableCompat$afterRender(
            AbstractClientPlayer player,
            PoseStack matrices,
            float tickDelta,
            MultiBufferSource consumers,
            CallbackInfo callbackInfo
    ) {
        this.hookedSableCompat$renderStates.forEach(SableHookCompat::restoreHookState);
        // Emptied so the next frame does not restore stale states.
        this.hookedSableCompat$renderStates.clear();
    }
}
