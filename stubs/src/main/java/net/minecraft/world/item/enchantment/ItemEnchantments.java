// Stand-in for Minecraft's ItemEnchantments: the enchantments and levels on a stack.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        // No level range check is made here, unlike Minecraft, which throws for a level outside 0
        // to 255.
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    /** The level of this enchantment (matched by holder or registry key); 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        // Besides the holder itself, find also accepts another holder with the same registry key;
        // Minecraft's getLevel looks up only the holder as given.
        return levels.getOrDefault(find(levels, enchantment), 0);
    }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return levels.entrySet();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    private static Holder<Enchantment> find(Map<Holder<Enchantment>, Integer> levels, Holder<Enchantment> wanted) {
        if (levels.containsKey(wanted)) return wanted;
        for (Holder<Enchantment> h : levels.keySet()) {
            if (h.unwrapKey().isPresent() && h.unwrapKey().equals(wanted.unwrapKey())) return h;
        }
        return wanted;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && e.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + levels;
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            this.levels = new LinkedHashMap<>(from.levels);
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return levels.getOrDefault(find(levels, enchantment), 0);
        }

        /** Sets the level; 0 or less removes it. */
        public void set(Holder<Enchantment> enchantment, int level) {
            Holder<Enchantment> key = find(levels, enchantment);
            if (level <= 0) levels.remove(key);
            else levels.put(key, Math.min(level, 255));
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > getLevel(enchantment)) set(enchantment, level);
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels);
        }
    }
}
