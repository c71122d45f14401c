// Stand-in for Minecraft's SynchedEntityData: an entity's defined, watched values (get/set, change callback).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    /** Last id handed out per class; a subclass continues after its nearest registered parent. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final SyncedDataHolder owner;
    private final Map<Integer, DataItem<?>> items;

    private SynchedEntityData(SyncedDataHolder owner, Map<Integer, DataItem<?>> items) {
        this.owner = owner;
        this.items = items;
    }

    /**
     * Ids have no upper bound here, unlike vanilla, which throws for any id above 254.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> type, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(type)) {
            id = LAST_ID.get(type) + 1;
        } else {
            id = 0;
            for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(type, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<T> item = (DataItem<T>) items.get(accessor.id());
        if (item == null) throw new IllegalArgumentException("Data value id " + accessor.id() + " is not defined for " + owner);
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) { return item(accessor).value; }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    /** Stores the value and tells the owner when it changed (or when forced). */
    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        if (force || !Objects.equals(item.value, value)) {
            // Nothing is marked dirty for sending to clients, unlike vanilla; only the owner's
            // callback runs.
            item.value = value;
            owner.onSyncedDataUpdated(accessor);
        }
    }

    public static class DataItem<T> {
        T value;

        public DataItem(EntityDataAccessor<T> accessor, T value) { this.value = value; }
    }

    public static class Builder {
        private final SyncedDataHolder owner;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder owner) { this.owner = owner; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            items.put(accessor.id(), new DataItem<>(accessor, accessor.serializer().copy(value)));
            return this;
        }

        /**
         * Undefined ids are not caught here; vanilla's build throws when any id below the class's
         * count has no value.
         */
        public SynchedEntityData build() { return new SynchedEntityData(owner, items); }
    }
}
