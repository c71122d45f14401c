// Stand-in for the parent's innate affixes: the affix slots an item is born with.
package net.jalvoto.combat_styles.style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class InnateAffixes {
    private static final Map<Item, List<String>> SLOTS = new HashMap<>();

    private InnateAffixes() {}

    /** Host side (the parent reads these from data): the affix id of each slot (null = empty slot). */
    public static void define(Item item, List<String> affixIds) {
        if (affixIds == null || affixIds.isEmpty()) SLOTS.remove(item);
        else SLOTS.put(item, Collections.unmodifiableList(new ArrayList<>(affixIds)));
    }

    public static int slotCount(ItemStack stack) {
        List<String> slots = slotsOf(stack);
        return slots.size();
    }

    /** The affix id in {@code slot}, or null for an empty or missing slot. */
    public static String affixFor(ItemStack stack, int slot) {
        List<String> slots = slotsOf(stack);
        return slot >= 0 && slot < slots.size() ? slots.get(slot) : null;
    }

    private static List<String> slotsOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return List.of();
        return SLOTS.getOrDefault(stack.getItem(), List.of());
    }
}
