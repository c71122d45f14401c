// Stand-in for the parent mod's WornEquipment: held and worn stacks that have an equipment definition.
package net.jalvoto.combat_styles.equipment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** {@code copy} counts earlier pieces of the same definition (0 for the first). */
public record WornEquipment(EquipmentDefinition definition, ItemStack stack, int copy) {

    /** Main hand, off hand, then worn items, each with a definition. */
    public static List<WornEquipment> of(Player player) {
        List<WornEquipment> found = new ArrayList<>();
        if (player == null) return found;
        List<ItemStack> stacks = new ArrayList<>();
        stacks.add(player.getMainHandItem());
        stacks.add(player.getOffhandItem());
        stacks.addAll(WornItems.of(player));
        Map<String, Integer> copies = new HashMap<>();
        for (ItemStack stack : stacks) {
            if (stack == null || stack.isEmpty()) continue;
            EquipmentDefinition definition = EquipmentDefinition.byId(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            if (definition == null) continue;
            int copy = copies.merge(definition.id(), 1, Integer::sum) - 1;
            found.add(new WornEquipment(definition, stack, copy));
        }
        return found;
    }
}
