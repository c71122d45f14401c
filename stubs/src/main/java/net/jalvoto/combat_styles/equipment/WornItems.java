// Stand-in for the parent mod's WornItems: the stacks a player wears in accessory slots (set by the host).
package net.jalvoto.combat_styles.equipment;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class WornItems {
    private static final Map<UUID, List<ItemStack>> WORN = new ConcurrentHashMap<>();

    private WornItems() {}

    public static List<ItemStack> of(Player player) {
        return player == null ? List.of() : WORN.getOrDefault(player.getUUID(), List.of());
    }

    /** Host's part: what the player wears (replaces the previous set). */
    public static void set(Player player, ItemStack... stacks) {
        WORN.put(player.getUUID(), List.of(stacks));
    }
}
