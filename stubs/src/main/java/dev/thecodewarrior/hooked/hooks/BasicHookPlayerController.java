package dev.thecodewarrior.hooked.hooks;

import dev.thecodewarrior.hooked.bridge.PlayerMixinBridgeKt;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookPlayerController;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the hook mod's basic controller, which pulls the player toward its planted hooks.
 */
public class BasicHookPlayerController extends HookPlayerController {
    private final Player player;

    public BasicHookPlayerController(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /** The centre of the planted hooks, or null when none is planted. */
    public Vec3 getTargetPoint() {
        Vec3 sum = Vec3.ZERO;
        int planted = 0;
        for (Hook hook : PlayerMixinBridgeKt.hookData(player).getHooks().values()) {
            if (hook.getState() == Hook.State.PLANTED) {
                sum = sum.add(hook.getPos());
                planted++;
            }
        }
        return planted == 0 ? null : sum.scale(1.0 / planted);
    }
}
