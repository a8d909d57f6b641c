package dev.thecodewarrior.hooked.hook;

import dev.thecodewarrior.hooked.bridge.PlayerMixinBridgeKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for the hook mod's per-player processing context; it keeps the hooks synced and events fired. */
public class HookProcessorContext implements HookControllerDelegate {
    private final Player player;
    private final HookPlayerController controller;
    private final HookProperties properties;
    private final boolean selfClient;
    private final List<Hook> syncedHooks = new ArrayList<>();
    private final List<HookEvent> events = new ArrayList<>();

    public HookProcessorContext(Player player, HookPlayerController controller, HookProperties properties, boolean selfClient) {
        this.player = player;
        this.controller = controller;
        this.properties = properties;
        this.selfClient = selfClient;
    }

    @Override
    public Player getPlayer() { return player; }
    @Override
    public Level getWorld() { return player.level(); }
    public HookPlayerController getController() { return controller; }
    public HookProperties getProperties() { return properties; }
    public HookedPlayerData getData() { return PlayerMixinBridgeKt.hookData(player); }
    public Collection<Hook> getHooks() { return getData().getHooks().values(); }
    public boolean isSelfClient() { return selfClient; }
    public List<Hook> getSyncedHooks() { return syncedHooks; }
    public List<HookEvent> getEvents() { return events; }

    public void syncHook(Hook hook, boolean sendPos, boolean sendBlock, boolean sendState) {
        syncedHooks.add(hook);
    }

    public void fireEvent(HookEvent event) {
        events.add(event);
        Hook hook = getData().getHooks().get(event.hookId());
        switch (event.type()) {
            case HIT -> controller.onHookHit(this, hook);
            case MISS -> controller.onHookMiss(this, hook);
            case DISLODGE -> controller.onHookDislodge(this, hook, HookPlayerController.DislodgeReason.values()[event.extra()]);
        }
    }
}
