// Stand-in for Architectury's DeferredRegister: collects entries and puts them into the registry of its key.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Entries go straight into the vanilla built-in registry for the key as soon as register() runs,
 * rather than through Architectury's Registrar, which on NeoForge waits for the loader's registry
 * event.
 */
public final class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Entry<? extends T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId, ResourceKey<? extends Registry<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<? extends Registry<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        Entry<R> entry = new Entry<>(ResourceLocation.fromNamespaceAndPath(modId, name), supplier);
        entries.add(entry);
        if (registered) {
            entry.registerInto(registry());
        }
        return entry;
    }

    /** Registers every entry, in declaration order; entries added later register at once. */
    public void register() {
        // A second call returns quietly in this stub, whereas Architectury's DeferredRegister
        // throws IllegalStateException when registered twice.
        if (registered) {
            return;
        }
        registered = true;
        Registry<T> registry = registry();
        for (Entry<? extends T> entry : entries) {
            entry.registerInto(registry);
        }
    }

    @SuppressWarnings("unchecked")
    private Registry<T> registry() {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.byKey(key);
        if (registry == null) {
            throw new IllegalStateException("No registry for " + key);
        }
        return registry;
    }

    private static final class Entry<R> implements RegistrySupplier<R> {
        private final ResourceLocation id;
        private final Supplier<? extends R> supplier;
        private R value;

        Entry(ResourceLocation id, Supplier<? extends R> supplier) {
            this.id = id;
            this.supplier = supplier;
        }

        @SuppressWarnings("unchecked")
        <T> void registerInto(Registry<T> registry) {
            value = supplier.get();
            Registry.register(registry, id, (T) value);
        }

        @Override
        public R get() {
            if (value == null) {
                throw new NullPointerException("Registry object not present: " + id);
            }
            return value;
        }

        @Override
        public ResourceLocation getId() {
            return id;
        }
    }
}
