package dev.thecodewarrior.hooked.hook;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for what the hook mod hands its controllers: the player and its level. */
public interface HookControllerDelegate {
    Player getPlayer();

    Level getWorld();
}
