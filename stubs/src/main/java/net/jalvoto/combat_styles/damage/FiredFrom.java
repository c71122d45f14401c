// Stand-in for the parent's fired-from record: projectiles that remember the stack they came from.
package net.jalvoto.combat_styles.damage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public interface FiredFrom {
    String TAG = "combat_styles:fired_from";

    void combat_styles$setFiredFrom(ItemStack stack);

    /** Writes the stack under {@link #TAG}; nothing for null or empty. */
    static void save(CompoundTag tag, ItemStack stack, HolderLookup.Provider registries) {
        if (stack == null || stack.isEmpty()) {
            tag.remove(TAG);
            return;
        }
        tag.put(TAG, stack.save(registries));
    }

    /** The stack under {@link #TAG}, or null. */
    static ItemStack read(CompoundTag tag, HolderLookup.Provider registries) {
        if (!tag.contains(TAG)) return null;
        return ItemStack.parse(registries, tag.get(TAG)).filter(stack -> !stack.isEmpty()).orElse(null);
    }
}
