package dev.thecodewarrior.hooked.hook;

import com.teamwizardry.librarianlib.etcetera.Raycaster;

import dev.thecodewarrior.hooked.util.MiscUtilsKt;

import net.minecraft.world.phys.Vec3;

/** Stand-in for the hook mod's controller base; its event handlers play a sound at the hook. */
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

    /** A particle at each end of the chain from the waist to the hook and one a block between. */
    public void spawnChainShatterParticleEffect(HookControllerDelegate delegate, Hook hook) {
        Vec3 waist = MiscUtilsKt.getWaistPos(delegate.getPlayer());
        Vec3 chain = hook.getPos().subtract(waist);
        int links = (int) Math.ceil(chain.length());
        for (int link = 0; link <= links; link++) {
            delegate.getWorld().addParticle(waist.add(chain.scale((double) link / links)));
        }
    }

    /** Why a hook let go. */
    public enum DislodgeReason {
        HOOK_COUNT, DISTANCE, BLOCK_BROKEN, DISALLOWED
    }
}
