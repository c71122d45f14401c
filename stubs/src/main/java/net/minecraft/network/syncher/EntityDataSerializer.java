// Stand-in for Minecraft's EntityDataSerializer: how a synched value is copied (no network here).
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public interface EntityDataSerializer<T> {
    T copy(T value);

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }

    static <T> EntityDataSerializer<T> of(UnaryOperator<T> copier) { return copier::apply; }
}
