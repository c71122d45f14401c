// Stand-in for Minecraft's EntityDataSerializers: the value kinds entities synch.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import java.util.function.UnaryOperator;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    private static <T> EntityDataSerializer<T> same() { return EntityDataSerializer.of(UnaryOperator.identity()); }

    public static final EntityDataSerializer<Integer> INT = same();
    public static final EntityDataSerializer<Float> FLOAT = same();
    public static final EntityDataSerializer<String> STRING = same();
    public static final EntityDataSerializer<Boolean> BOOLEAN = same();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = same();
    public static final EntityDataSerializer<Vector3f> VECTOR3 = EntityDataSerializer.of(Vector3f::new);
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.of(ItemStack::copy);
}
