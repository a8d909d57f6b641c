package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's rules of a level: boolean rules only, each with its default.
 */
public class GameRules {
    private final Map<Key, Boolean> values = new HashMap<>();

    public boolean getBoolean(Key key) {
        return values.getOrDefault(key, key.defaultValue);
    }

    public void set(Key key, boolean value) {
        values.put(key, value);
    }

    /** A rule's name and default value. */
    public static final class Key {
        private final String name;
        private final boolean defaultValue;

        public Key(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
