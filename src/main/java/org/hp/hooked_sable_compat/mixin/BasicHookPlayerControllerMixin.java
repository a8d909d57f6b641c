/*
 * Makes the basic controller's target point use each hook's world position instead of its stored
 * position, which may be in sub-level local space.
 */
package org.hp.hooked_sable_compat.mixin;

import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hooks.BasicHookPlayerController;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.hp.hooked_sable_compat.compat.SableHookCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = BasicHookPlayerController.class, remap = false)
public abstract class BasicHookPlayerControllerMixin {
    @Shadow
    public abstract Player getPlayer();

    /**
     * Every Hook.getPos() call inside getTargetPoint is replaced. The player's level, reached
     * through the shadowed getPlayer, is what the sub-level lookup runs against.
     */
    @Redirect(
            method = "getTargetPoint",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/thecodewarrior/hooked/hook/Hook;getPos()Lnet/minecraft/world/phys/Vec3;"),
            remap = false)
    private Vec3 hookedSableCompat$worldTarget(Hook hook) {
        return SableHookCompat.worldPosition(getPlayer().level(), hook);
    }
}
