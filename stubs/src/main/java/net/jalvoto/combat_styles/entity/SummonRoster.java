// Stand-in for the parent mod's SummonRoster: a player's live summons found in its level.
package net.jalvoto.combat_styles.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class SummonRoster {
    /** The whole level inside the world border. */
    private static final AABB LEVEL = new AABB(-3.0E7, -4096, -3.0E7, 3.0E7, 4096, 3.0E7);

    private SummonRoster() {}

    public static <T extends Entity> List<T> ofType(Player player, Class<T> type) {
        return owned(player, type);
    }

    /** Live entities of that class in the owner's level whose summon owner is this owner. */
    public static <T extends Entity> List<T> owned(Entity owner, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (owner == null) return found;
        UUID id = owner.getUUID();
        for (T entity : owner.level().getEntitiesOfClass(type, LEVEL)) {
            if (entity.isAlive() && (Object) entity instanceof ConfigurableSummon summon && id.equals(summon.summonOwner())) {
                found.add(entity);
            }
        }
        return found;
    }
}
