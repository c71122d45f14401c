// Stand-in for the parent's scheduler: delayed tasks run as the player's server level ticks.
package net.jalvoto.combat_styles.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public final class CombatScheduler {
    private static final Map<ServerLevel, List<Pending>> QUEUES = new WeakHashMap<>();

    private CombatScheduler() {}

    /** Runs {@code task} once the player's level has ticked {@code ticks} more times (server only). */
    public static void after(Player player, int ticks, String label, Runnable task) {
        if (player == null || task == null || !(player.level() instanceof ServerLevel level)) return;
        queueFor(level).add(new Pending(Math.max(1, ticks), task));
    }

    /** How many tasks still wait on the level. */
    public static int pending(ServerLevel level) {
        List<Pending> queue = QUEUES.get(level);
        return queue == null ? 0 : queue.size();
    }

    private static synchronized List<Pending> queueFor(ServerLevel level) {
        return QUEUES.computeIfAbsent(level, key -> {
            List<Pending> queue = new ArrayList<>();
            key.tickTasks.add(() -> tick(queue));
            return queue;
        });
    }

    private static void tick(List<Pending> queue) {
        List<Pending> due = new ArrayList<>();
        for (Pending pending : List.copyOf(queue)) {
            if (--pending.remaining <= 0) due.add(pending);
        }
        queue.removeAll(due);
        for (Pending pending : due) pending.task.run();
    }

    private static final class Pending {
        int remaining;
        final Runnable task;

        Pending(int remaining, Runnable task) {
            this.remaining = remaining;
            this.task = task;
        }
    }
}
