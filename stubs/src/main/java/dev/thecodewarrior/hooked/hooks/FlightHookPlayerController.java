package dev.thecodewarrior.hooked.hooks;

import dev.thecodewarrior.hooked.bridge.PlayerMixinBridgeKt;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookPlayerController;
import dev.thecodewarrior.hooked.util.MiscUtilsKt;

import java.util.Collection;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the hook mod's flight controller: each planted hook pulls the player toward it, and
 * the player lets go of a hook by aiming at it.
 */
public class FlightHookPlayerController extends HookPlayerController {
    private static final double PULL = 0.1;
    /** Distance between unit vectors under which a look counts as aimed at a hook (about 5.7°). */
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
        Vec3 waist = MiscUtilsKt.getWaistPos(player);
        Vec3 pull = Vec3.ZERO;
        for (Hook hook : hooks()) {
            if (hook.getState() == Hook.State.PLANTED) {
                pull = pull.add(hook.getPos().subtract(waist).normalize());
            }
        }
        player.setDeltaMovement(pull.scale(PULL));
    }

    /** Fires along the look: a planted hook aimed at is let go (set retracting). */
    public void fireHooks(Vec3 look) {
        Vec3 waist = MiscUtilsKt.getWaistPos(player);
        for (Hook hook : hooks()) {
            if (hook.getState() == Hook.State.PLANTED
                    && hook.getPos().subtract(waist).normalize().distanceTo(look.normalize()) < AIM) {
                hook.setState(Hook.State.RETRACTING);
            }
        }
    }

    public boolean isPointingAtHook(Vec3 look) {
        Vec3 waist = MiscUtilsKt.getWaistPos(player);
        for (Hook hook : hooks()) {
            if (hook.getPos().subtract(waist).normalize().distanceTo(look.normalize()) < AIM) {
                return true;
            }
        }
        return false;
    }

    private Collection<Hook> hooks() {
        return PlayerMixinBridgeKt.hookData(player).getHooks().values();
    }
}
