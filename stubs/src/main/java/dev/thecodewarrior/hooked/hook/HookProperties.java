package dev.thecodewarrior.hooked.hook;

/**
 * Stand-in for the hook mod's hook type properties: range, speed, how many hooks may be planted,
 * and the model with the hook's length.
 */
public final class HookProperties {
    private final double range;
    private final double speed;
    private final int count;
    private final Model hookModel;

    public HookProperties(double range, double speed, int count, double hookLength) {
        this.range = range;
        this.speed = speed;
        this.count = count;
        this.hookModel = new Model(hookLength);
    }

    public double getRange() {
        return range;
    }

    public double getSpeed() {
        return speed;
    }

    public int getCount() {
        return count;
    }

    public Model getHookModel() {
        return hookModel;
    }

    /** The hook's model. */
    public record Model(double hookLength) {
        public double getHookLength() {
            return hookLength;
        }
    }
}
