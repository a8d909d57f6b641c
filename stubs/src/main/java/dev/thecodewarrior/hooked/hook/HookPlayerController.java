package dev.thecodewarrior.hooked.hook;

import com.teamwizardry.librarianlib.etcetera.Raycaster;

import dev.thecodewarrior.hooked.util.MiscUtilsKt;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the hook mod's controller base: range and cast settings, and the hit, miss and
 * dislodge handlers, which play a sound at the hook and, on dislodge, shatter the chain.
 */
public abstract class HookPlayerController {
    public double modifyHookRange(double range, Hook hook) {
        return range;
    }

    public void configureRaycast(Raycaster.RaycastRequest request) {
    }

    public void onHookHit(HookControllerDelegate delegate, Hook hook) {
        delegate.getWorld().playSound(hook.getPos());
    }

    public void onHookMiss(HookControllerDelegate delegate, Hook hook) {
        delegate.getWorld().playSound(hook.getPos());
    }

    public void onHookDislodge(HookControllerDelegate delegate, Hook hook, DislodgeReason reason) {
        delegate.getWorld().playSound(hook.getPos());
        spawnChainShatterParticleEffect(delegate, hook);
    }

    /** One particle a block along the chain from the waist to the hook. */
    public void spawnChainShatterParticleEffect(HookControllerDelegate delegate, Hook hook) {
        Level world = delegate.getWorld();
        Vec3 waist = MiscUtilsKt.getWaistPos(delegate.getPlayer());
        Vec3 chain = hook.getPos().subtract(waist);
        double length = chain.length();
        for (double along = 0.0; along < length; along += 1.0) {
            world.addParticle(waist.add(chain.scale(along / length)));
        }
    }

    /** Why a hook let go. */
    public enum DislodgeReason {
        HOOK_COUNT, DISTANCE, BLOCK_BROKEN, DISALLOWED
    }
}
