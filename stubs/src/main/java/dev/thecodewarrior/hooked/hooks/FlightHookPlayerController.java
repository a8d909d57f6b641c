package dev.thecodewarrior.hooked.hooks;

import dev.thecodewarrior.hooked.bridge.PlayerMixinBridgeKt;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookPlayerController;
import dev.thecodewarrior.hooked.util.MiscUtilsKt;

import java.util.Collection;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the hook mod's flight controller: planted hooks pull; aiming (within about 5.7 degrees) at one lets go. */
public class FlightHookPlayerController extends HookPlayerController {
    private static final double PULL = 0.1;
    private static final double AIM = 0.1;
    private final Player player;

    public FlightHookPlayerController(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /** Sets the player's motion to the sum of the pulls toward its planted hooks. */
    public void update() {
        Vec3 pull = Vec3.ZERO;
        for (Hook hook : hooks()) {
            if (hook.getState() == Hook.State.PLANTED) {
                pull = pull.add(hook.getPos().subtract(MiscUtilsKt.getWaistPos(player)).normalize());
            }
        }
        player.setDeltaMovement(pull.scale(PULL));
    }

    /** Fires along the look: a planted hook aimed at is let go (set retracting). */
    public void fireHooks(Vec3 look) {
        for (Hook hook : hooks()) {
            if (hook.getState() == Hook.State.PLANTED && aimedAt(hook.getPos(), look)) {
                hook.setState(Hook.State.RETRACTING);
            }
        }
    }

    public boolean isPointingAtHook(Vec3 look) {
        for (Hook hook : hooks()) {
            if (aimedAt(hook.getPos(), look)) {
                return true;
            }
        }
        return false;
    }

    private boolean aimedAt(Vec3 pos, Vec3 look) {
        return pos.subtract(MiscUtilsKt.getWaistPos(player)).normalize().distanceTo(look.normalize()) < AIM;
    }

    private Collection<Hook> hooks() {
        return PlayerMixinBridgeKt.hookData(player).getHooks().values();
    }
}
