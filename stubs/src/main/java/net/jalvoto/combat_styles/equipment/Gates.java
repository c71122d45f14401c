// Stand-in for the parent mod's Gates: per-player cooldown gates counted in game time.
package net.jalvoto.combat_styles.equipment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class Gates {
    private static final Map<UUID, Map<String, Long>> READY_AT = new ConcurrentHashMap<>();

    private Gates() {}

    private static String key(GateScope scope, String owner, String name) {
        return scope + "|" + owner + "|" + name;
    }

    /** Closes the gate for {@code ticks}. */
    public static void start(Player player, GateScope scope, String owner, String name, int ticks) {
        READY_AT.computeIfAbsent(player.getUUID(), id -> new ConcurrentHashMap<>())
                .put(key(scope, owner, name), player.level().getGameTime() + Math.max(0, ticks));
    }

    /** Ticks left before the gate opens, 0 when open. */
    public static int remaining(Player player, GateScope scope, String owner, String name) {
        Long ready = READY_AT.getOrDefault(player.getUUID(), Map.of()).get(key(scope, owner, name));
        return ready == null ? 0 : (int) Math.max(0, ready - player.level().getGameTime());
    }

    /** Lowers a running cooldown by {@code ticks}; false when none was running. */
    public static boolean refund(Player player, GateScope scope, String owner, String name, int ticks) {
        Map<String, Long> gates = READY_AT.get(player.getUUID());
        String key = key(scope, owner, name);
        long now = player.level().getGameTime();
        Long ready = gates == null ? null : gates.get(key);
        if (ready == null || ready <= now || ticks <= 0) return false;
        gates.put(key, Math.max(now, ready - ticks));
        return true;
    }
}
