/*
 * Checks that LoaderAgent registered the mod's id and exactly the one mixin config. It also checks
 * that, for each of the five hook mod classes, once that class is loaded, its mixin is attributed
 * to that config.
 */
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
        assertEquals(List.of(Hooked_sable_compat.class.getAnnotation(Mod.class).value()), LoaderAgent.MOD_IDS);
        assertEquals(List.of("hooked_sable_compat.mixins.json"), LoaderAgent.MIXIN_CONFIGS);
        for (String target : List.of("hook.CommonHookProcessor", "hook.HookPlayerController",
                "hooks.BasicHookPlayerController", "hooks.FlightHookPlayerController", "client.HookRenderManager")) {
            Class.forName("dev.thecodewarrior.hooked." + target);
            // For example, "hook.CommonHookProcessor" becomes
            // org/hp/hooked_sable_compat/mixin/CommonHookProcessorMixin.
            String mixin = "org/hp/hooked_sable_compat/mixin/" + target.substring(target.indexOf('.') + 1) + "Mixin";
            assertEquals(LoaderAgent.MIXIN_CONFIGS, Mixins.getMixinsForClass(mixin).stream().map(info -> info.getConfig().getName()).toList());
        }
    }
}
