package dev.thecodewarrior.hooked.hook;

/** Stand-in for the hook mod's event about one hook; extra carries a dislodge reason's ordinal. */
public record HookEvent(EventType type, int hookId, int extra) {
    /** What happened to the hook. */
    public enum EventType {
        HIT, MISS, DISLODGE
    }
}
