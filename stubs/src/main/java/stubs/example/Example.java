package stubs.example;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.thecodewarrior.hooked.bridge.PlayerMixinBridgeKt;
import dev.thecodewarrior.hooked.client.HookRenderManager;
import dev.thecodewarrior.hooked.hook.CommonHookProcessor;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookProcessorContext;
import dev.thecodewarrior.hooked.hook.HookProperties;
import dev.thecodewarrior.hooked.hooks.BasicHookPlayerController;
import dev.thecodewarrior.hooked.util.MiscUtilsKt;

import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;

import org.joml.Quaterniond;
import org.joml.Vector3d;

import stubs.loader.LoaderAgent;

/**
 * The example's host, standing in for the game: constructs the mod named on the command line,
 * fires a hook at a block of a moved and turned sub-level, draws a frame, and reels the hook in.
 * Run it with the loader agent, which applies the mod's mixins.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] arguments) throws Exception {
        Class<?> modClass = Class.forName(arguments[0]);
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null || !LoaderAgent.modIds().contains(mod.value())) {
            throw new IllegalStateException(modClass + " is not a mod declared in a mods.toml");
        }
        modClass.getConstructor().newInstance();
        System.out.println("Loaded mod " + mod.value() + " with mixin configs " + LoaderAgent.mixinConfigs());

        Level level = new Level();
        BlockPos plotBlock = new BlockPos(100010, 64, 10);
        level.setBlock(plotBlock);
        Pose3d pose = new Pose3d(new Vector3d(10.5, 64.5, 20.5), new Quaterniond().rotationY(Math.toRadians(90)),
                new Vector3d(100010.5, 64.5, 10.5));
        SableCompanion.INSTANCE.add(level, new BoundingBox3d(100000, -64, 0, 100256, 320, 256), pose);
        System.out.println("Sub-level block " + plotBlock + " stands in the world at " + pose.transformPosition(new Vec3(100010.5, 64.5, 10.5)));

        AbstractClientPlayer player = new AbstractClientPlayer(level, new Vec3(10.5, 63.6, 0.5));
        HookProcessorContext context = new HookProcessorContext(player, new BasicHookPlayerController(player),
                new HookProperties(32.0, 2.0, 1, 0.5), true);
        Map<Integer, Hook> hooks = PlayerMixinBridgeKt.hookData(player).getHooks();
        Hook hook = new Hook(0, MiscUtilsKt.getWaistPos(player), 0.0f, 0.0f, 0.5);
        hooks.put(hook.getId(), hook);
        CommonHookProcessor processor = new CommonHookProcessor();
        for (int tick = 1; tick <= 40 && hook.getState() == Hook.State.EXTENDING; tick++) {
            processor.tick(context);
            System.out.println("Tick " + tick + ": " + hook.getState() + " at " + hook.getPos());
        }
        SubLevelAccess subLevel = SableCompanion.INSTANCE.getContaining(level, hook.getPos());
        System.out.println("Stored (local) position " + hook.getPos() + ", world position "
                + (subLevel == null ? hook.getPos() : subLevel.logicalPose().transformPosition(hook.getPos()))
                + ", block " + hook.getBlock() + ", events " + context.getEvents());

        MultiBufferSource buffers = new MultiBufferSource();
        new HookRenderManager().renderPlayer(player, new PoseStack(), 1.0f, buffers);
        System.out.println("Drawn " + buffers.getDrawn() + "; afterwards stored at " + hook.getPos());

        hook.setState(Hook.State.RETRACTING);
        for (int tick = 1; tick <= 40 && hooks.containsKey(hook.getId()); tick++) {
            processor.tick(context);
            System.out.println("Retracting tick " + tick + ": " + hook.getState() + " at " + hook.getPos());
        }
        System.out.println("Hook " + hook.getState() + "; player's hooks " + hooks.keySet() + "; recent hooks "
                + PlayerMixinBridgeKt.hookData(player).getSyncStatus().getRecentHooks().size());
    }
}
