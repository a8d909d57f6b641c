/*
 * Redirects hook position reads in the flight controller's update, fireHooks and isPointingAtHook
 * methods to world positions, so those methods work with hooks planted on sub-levels.
 */
package org.hp.hooked_sable_compat.mixin;

import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hooks.FlightHookPlayerController;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.hp.hooked_sable_compat.compat.SableHookCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = FlightHookPlayerController.class, remap = false)
public abstract class FlightHookPlayerControllerMixin {
    @Shadow
    public abstract Player getPlayer();

    /**
     * Each Hook.getPos() call in the three listed methods returns the world position from
     * SableHookCompat.worldPosition, resolved in the player's level. Hooks not in a sub-level get
     * their stored position back.
     */
    @Redirect(
            method = {"update", "fireHooks", "isPointingAtHook"},
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/thecodewarrior/hooked/hook/Hook;getPos()Lnet/minecraft/world/phys/Vec3;"),
            remap = false)
    private Vec3 hookedSableCompat$worldTarget(Hook hook) {
        return SableHookCompat.worldPosition(getPlayer().level(), hook);
    }
}
