package dev.thecodewarrior.hooked.hook;

/** Stand-in for the hook mod's hook type properties; count is how many hooks may be planted. */
public record HookProperties(double range, double speed, int count, Model hookModel) {
    public HookProperties(double range, double speed, int count, double hookLength) {
        this(range, speed, count, new Model(hookLength));
    }

    public double getRange() { return range; }
    public double getSpeed() { return speed; }
    public int getCount() { return count; }
    public Model getHookModel() { return hookModel; }

    /** The hook's model. */
    public record Model(double hookLength) {
        public double getHookLength() { return hookLength; }
    }
}
