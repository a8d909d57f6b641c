package org.hp.hooked_sable_compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.neoforged.fml.common.Mod;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixins;

import stubs.loader.LoaderAgent;

class LoadingTest {
    @Test
    void loaderAppliesAllFiveMixinsOfTheConfigNamedInTheModsToml() throws Exception {
        assertEquals(List.of(Hooked_sable_compat.class.getAnnotation(Mod.class).value()), LoaderAgent.modIds());
        assertEquals(List.of("hooked_sable_compat.mixins.json"), LoaderAgent.mixinConfigs());
        for (String target : List.of("hook.CommonHookProcessor", "hook.HookPlayerController",
                "hooks.BasicHookPlayerController", "hooks.FlightHookPlayerController", "client.HookRenderManager")) {
            Class.forName("dev.thecodewarrior.hooked." + target);
        }
        for (String mixin : List.of("CommonHookProcessorMixin", "HookPlayerControllerMixin",
                "BasicHookPlayerControllerMixin", "FlightHookPlayerControllerMixin", "HookRenderManagerMixin")) {
            // The runtime records a mixin as applied once it has been merged into its target.
            assertEquals(LoaderAgent.mixinConfigs(), Mixins.getMixinsForClass("org/hp/hooked_sable_compat/mixin/" + mixin)
                    .stream().map(info -> info.getConfig().getName()).toList(), mixin);
        }
    }
}
