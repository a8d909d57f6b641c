package dev.thecodewarrior.hooked.bridge;

import dev.thecodewarrior.hooked.hook.HookedPlayerData;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Stand-in for the hook mod's bridge to the hook data it attaches to each player. */
public final class PlayerMixinBridgeKt {
    private static final Map<Player, HookedPlayerData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private PlayerMixinBridgeKt() {
    }

    public static HookedPlayerData hookData(Player player) {
        return DATA.computeIfAbsent(player, ignored -> new HookedPlayerData());
    }
}
