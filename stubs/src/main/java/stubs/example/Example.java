package stubs.example;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.thecodewarrior.hooked.client.HookRenderManager;
import dev.thecodewarrior.hooked.hook.CommonHookProcessor;
import dev.thecodewarrior.hooked.hook.Hook;
import dev.thecodewarrior.hooked.hook.HookProcessorContext;
import dev.thecodewarrior.hooked.hook.HookProperties;
import dev.thecodewarrior.hooked.hooks.BasicHookPlayerController;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * The example's host, standing in for the game: constructs the mod named on the command line,
 * fires a hook at a block of a moved and turned sub-level, draws a frame, and reels the hook in.
 */
public final class Example {
    public static void main(String[] arguments) throws Exception {
        Class<?> modClass = Class.forName(arguments[0]);
        modClass.getConstructor().newInstance();
        System.out.println("Loaded mod " + modClass.getAnnotation(Mod.class).value());

        Level level = new Level();
        level.getBlocks().add(new BlockPos(100010, 64, 10));
        // Turned 90 degrees about y, so the block's centre (100010.5, 64.5, 10.5) stands at (10.5, 64.5, 20.5).
        Pose3d pose = new Pose3d(new Vector3d(0.0, 0.0, 100031.0), new Quaterniond().rotationY(Math.toRadians(90)));
        SableCompanion.INSTANCE.add(level, new BoundingBox3d(100000, -64, 0, 100256, 320, 256), pose);
        AbstractClientPlayer player = new AbstractClientPlayer(level, new Vec3(10.5, 63.6, 0.5));
        HookProcessorContext context = new HookProcessorContext(player, new BasicHookPlayerController(player),
                new HookProperties(32.0, 2.0, 1, 0.5), true);
        Hook hook = new Hook(0, new Vec3(10.5, 64.5, 0.5), 0.0f, 0.0f, 0.5);
        context.getData().getHooks().put(0, hook);

        CommonHookProcessor processor = new CommonHookProcessor();
        while (hook.getState() == Hook.State.EXTENDING) {
            processor.tick(context);
        }
        System.out.println(hook.getState() + " on block " + hook.getBlock() + ", stored at " + hook.getPos()
                + ", in the world at " + pose.transformPosition(hook.getPos()) + "; events " + context.getEvents());
        MultiBufferSource buffers = new MultiBufferSource();
        new HookRenderManager().renderPlayer(player, new PoseStack(), 1.0f, buffers);
        System.out.println("Drawn " + buffers.getDrawn() + "; stored afterwards at " + hook.getPos());

        hook.setState(Hook.State.RETRACTING);
        while (context.getData().getHooks().containsKey(0)) {
            processor.tick(context);
        }
        System.out.println(hook.getState() + " at " + hook.getPos() + ", player's hooks " + context.getData().getHooks());
    }
}
