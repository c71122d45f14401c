// Stand-in for the parent mod's ProjectileCopies: marks projectiles that are copies of a shot.
package net.jalvoto.combat_styles.equipment;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public final class ProjectileCopies {
    private static final Set<Entity> COPIES = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private ProjectileCopies() {}

    public static void mark(Entity copy) {
        if (copy != null) COPIES.add(copy);
    }

    public static boolean isCopy(Entity entity) {
        return entity != null && COPIES.contains(entity);
    }
}
