// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns that run out as the owner ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    /** Share of the cooldown still left (1 just after it started, 0 when over). */
    public float getCooldownPercent(Item item, float partialTick) {
        int[] span = cooldowns.get(item);
        if (span == null) return 0.0F;
        float left = span[1] - (tickCount + partialTick);
        return Math.max(0.0F, left / (span[1] - span[0]));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(span -> span[1] <= tickCount);
    }

    public void addCooldown(Item item, int ticks) {
        if (ticks > 0) cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
        else removeCooldown(item);
    }

    public void removeCooldown(Item item) {
        cooldowns.remove(item);
    }
}
