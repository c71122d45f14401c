// Stand-in for Minecraft's ItemStack: an item, a count and the stack's components (enchantments, rarity, ...).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

/**
 * A stack made from an item copies every one of the item's default components into its own map,
 * and component reads, equality and saving all work on that map.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());
    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
        DataComponentMap defaults = this.item.components();
        for (DataComponentType<?> type : defaults.keySet()) components.put(type, defaults.get(type));
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets (or with null removes) a component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (isEmpty()) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    /** Raises the enchantment to at least the given level. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        // Always writes the enchantments component, where Minecraft writes the stored-enchantments
        // component for an enchanted book.
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantments());
        mutable.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    /** The rarity component, one step rarer (up to epic) once enchanted. */
    public Rarity getRarity() {
        Rarity rarity = getOrDefault(DataComponents.RARITY, Rarity.COMMON);
        if (!isEnchanted()) return rarity;
        return rarity == Rarity.COMMON || rarity == Rarity.UNCOMMON ? Rarity.RARE : Rarity.EPIC;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }

    /** {id, count, components: {"minecraft:enchantments": {levels: {id: level}}}}. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag levels = new CompoundTag();
        getEnchantments().entrySet().forEach(e -> e.getKey().unwrapKey()
                .ifPresent(k -> levels.putInt(k.location().toString(), e.getValue())));
        if (!levels.isEmpty()) {
            CompoundTag enchantments = new CompoundTag();
            enchantments.put("levels", levels);
            CompoundTag components = new CompoundTag();
            components.put("minecraft:enchantments", enchantments);
            tag.put("components", components);
        }
        return tag;
    }

    /** The stack saved by save; empty for an unknown item or a tag of another shape. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(compound.getString("id")));
        if (item.isEmpty()) return Optional.empty();
        ItemStack stack = new ItemStack(item.get(), compound.contains("count") ? compound.getInt("count") : 1);
        CompoundTag levels = compound.getCompound("components").getCompound("minecraft:enchantments").getCompound("levels");
        if (!levels.isEmpty() && registries != null) {
            registries.lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                for (String id : levels.getAllKeys()) {
                    ResourceLocation location = ResourceLocation.tryParse(id);
                    if (location != null) lookup.get(ResourceKey.create(Registries.ENCHANTMENT, location))
                            .ifPresent(holder -> stack.enchant(holder, levels.getInt(id)));
                }
            });
        }
        return Optional.of(stack);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
