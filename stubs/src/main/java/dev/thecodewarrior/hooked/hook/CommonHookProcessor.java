package dev.thecodewarrior.hooked.hook;

/** Stand-in for the hook mod's processor; the mixin replaces its four update methods whole. */
public class CommonHookProcessor {
    /** The per-tick call for one player. */
    public void tick(HookProcessorContext context) {
        context.getHooks().forEach(hook -> hook.setPosLastTick(hook.getPos()));
        removeAbsurdLength(context);
        updateExtending(context);
        updatePlanted(context);
        updateRetracting(context);
    }

    protected void updateExtending(HookProcessorContext context) {
    }

    protected void updatePlanted(HookProcessorContext context) {
    }

    protected void updateRetracting(HookProcessorContext context) {
    }

    protected void removeAbsurdLength(HookProcessorContext context) {
    }
}
