// Stand-in for the parent's add-on item helper: items registered per namespace through Architectury.
package net.jalvoto.combat_styles.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;

public final class AddonItems {
    private static final Map<String, DeferredRegister<Item>> REGISTERS = new HashMap<>();
    private static final Map<String, List<RegistrySupplier<? extends Item>>> ITEMS = new HashMap<>();

    private AddonItems() {}

    /** Registers {@code namespace:id} into the item registry at once and lists it under the namespace. */
    public static synchronized <T extends Item> RegistrySupplier<T> item(String namespace, String id, Supplier<T> factory) {
        RegistrySupplier<T> entry = registerOf(namespace).register(id, factory);
        ITEMS.computeIfAbsent(namespace, key -> new ArrayList<>()).add(entry);
        return entry;
    }

    /** A plain equipment item (its effects come from the parent's definition of the same id). */
    public static RegistrySupplier<EquipmentItem> equipment(String namespace, String id) {
        return item(namespace, id, () -> new EquipmentItem(new Item.Properties()));
    }

    /** The namespace's items in registration order. */
    public static synchronized List<RegistrySupplier<? extends Item>> of(String namespace) {
        return List.copyOf(ITEMS.getOrDefault(namespace, List.of()));
    }

    private static DeferredRegister<Item> registerOf(String namespace) {
        return REGISTERS.computeIfAbsent(namespace, ns -> {
            DeferredRegister<Item> register = DeferredRegister.create(ns, Registries.ITEM);
            // Registered up front, so each later entry reaches the registry as it is added.
            register.register();
            return register;
        });
    }
}
