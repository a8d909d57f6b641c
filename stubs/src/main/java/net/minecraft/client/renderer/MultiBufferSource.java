package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** Stand-in for the game renderer's sink: it keeps what is drawn, each a position and a direction. */
public class MultiBufferSource {
    private final List<Drawn> drawn = new ArrayList<>();

    public void draw(Vec3 pos, Vec3 direction) {
        drawn.add(new Drawn(pos, direction));
    }

    public List<Drawn> getDrawn() {
        return drawn;
    }

    /** One thing drawn: where, and facing which way. */
    public record Drawn(Vec3 pos, Vec3 direction) {
    }
}
