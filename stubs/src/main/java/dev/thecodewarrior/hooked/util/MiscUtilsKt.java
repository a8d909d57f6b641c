package dev.thecodewarrior.hooked.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the hook mod's helpers: where a player's chains start. */
public final class MiscUtilsKt {
    private MiscUtilsKt() {
    }

    public static Vec3 getWaistPos(Player player) {
        return player.position().add(new Vec3(0.0, 0.9, 0.0));
    }
}
