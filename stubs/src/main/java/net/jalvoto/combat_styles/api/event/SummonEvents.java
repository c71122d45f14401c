// Stand-in for the parent's summon events: listeners told when a summon is dismissed.
package net.jalvoto.combat_styles.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class SummonEvents {
    private static final List<BiConsumer<Player, Entity>> DISMISSED = new CopyOnWriteArrayList<>();

    private SummonEvents() {}

    /** Tells every listener that {@code owner}'s {@code summon} is being dismissed. */
    public static void fireDismissed(Player owner, Entity summon) {
        for (BiConsumer<Player, Entity> listener : DISMISSED) listener.accept(owner, summon);
    }
}
