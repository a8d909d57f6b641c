package dev.thecodewarrior.hooked.hook;

/**
 * Stand-in for the hook mod's processor. Its four update methods are the hook mod's plain
 * world-space logic, which this project's mixin replaces whole, so they are left empty here.
 */
public class CommonHookProcessor {
    /** The per-tick call for one player. */
    public void tick(HookProcessorContext context) {
        for (Hook hook : context.getHooks()) {
            hook.setPosLastTick(hook.getPos());
        }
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
