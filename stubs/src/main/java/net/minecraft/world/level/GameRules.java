package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's rules of a level: boolean rules only, each with its default. */
public class GameRules {
    private final Map<Key, Boolean> values = new HashMap<>();

    public boolean getBoolean(Key key) {
        return values.getOrDefault(key, key.defaultValue());
    }

    public void set(Key key, boolean value) {
        values.put(key, value);
    }

    /** A rule's name and default value. */
    public record Key(String name, boolean defaultValue) {
    }
}
