package dev.thecodewarrior.hooked;

import net.minecraft.world.level.GameRules;

/** Stand-in for the hook mod's game rules. */
public final class HookGameRules {
    public static final GameRules.Key ALLOW_HOOKS_WHILE_FLYING = new GameRules.Key("allowHooksWhileFlying", false);

    private HookGameRules() {
    }
}
