package dev.thecodewarrior.hooked.hook;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

/** Stand-in for the hook mod's per-player data: the hooks by id and the sync status. */
public final class HookedPlayerData {
    private final NavigableMap<Integer, Hook> hooks = new TreeMap<>();
    private final SyncStatus syncStatus = new SyncStatus();

    public NavigableMap<Integer, Hook> getHooks() { return hooks; }
    public SyncStatus getSyncStatus() { return syncStatus; }

    /** What is still to be told to the other side: hooks removed of late. */
    public static final class SyncStatus {
        private final List<Hook> recentHooks = new ArrayList<>();

        public void addRecentHook(Hook hook) { recentHooks.add(hook); }
        public List<Hook> getRecentHooks() { return recentHooks; }
    }
}
