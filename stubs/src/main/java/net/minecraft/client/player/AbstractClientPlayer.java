package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the game's player as the client sees it. */
public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(Level level, Vec3 position) {
        super(level, position);
    }
}
