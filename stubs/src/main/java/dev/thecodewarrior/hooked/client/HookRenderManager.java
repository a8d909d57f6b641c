package dev.thecodewarrior.hooked.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.thecodewarrior.hooked.bridge.PlayerMixinBridgeKt;
import dev.thecodewarrior.hooked.hook.Hook;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the hook mod's renderer: draws each hook between its last and current position. */
public class HookRenderManager {
    /**
     * Here matrices is never used, unlike in the mod's renderer, which draws through it.
     */
    public void renderPlayer(AbstractClientPlayer player, PoseStack matrices, float tickDelta, MultiBufferSource buffers) {
        for (Hook hook : PlayerMixinBridgeKt.hookData(player).getHooks().values()) {
            Vec3 last = hook.getPosLastTick();
            buffers.draw(last.add(hook.getPos().subtract(last).scale(tickDelta)), hook.getDirection());
        }
    }
}
