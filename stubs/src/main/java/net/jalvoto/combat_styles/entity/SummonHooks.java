// Stand-in for the parent mod's SummonHooks: keeps the forget and dive callbacks; the host fires them.
package net.jalvoto.combat_styles.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SummonHooks {
    /** Sends a player's idle summons at a target; returns how many went. */
    @FunctionalInterface
    public interface Dive {
        int dive(Player player, LivingEntity target, float damage, List<String> only, int limit);
    }

    private static final List<Consumer<UUID>> FORGET = new CopyOnWriteArrayList<>();
    private static final List<Dive> DIVE = new CopyOnWriteArrayList<>();

    private SummonHooks() {}

    public static void onForget(Consumer<UUID> callback) {
        FORGET.add(callback);
    }

    public static void onDive(Dive callback) {
        DIVE.add(callback);
    }

    /** Fired when a player's summon state is dropped (leaving, dying, a new profile). */
    public static void forget(UUID playerId) {
        for (Consumer<UUID> callback : FORGET) callback.accept(playerId);
    }

    /** Fired by a dive order; returns the total sent by all callbacks. */
    public static int dive(Player player, LivingEntity target, float damage, List<String> only, int limit) {
        int sent = 0;
        for (Dive callback : DIVE) sent += callback.dive(player, target, damage, only == null ? List.of() : only, limit);
        return sent;
    }
}
