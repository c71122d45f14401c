// Stand-in for the parent's projectile upkeep: what was attached to a launched projectile.
package net.jalvoto.combat_styles.affix;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.custom.CustomUse;
import net.jalvoto.combat_styles.custom.Customs;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public final class ProjectileUpkeep {
    /** The owner, hook box and triggering damage a projectile carries. */
    private record Upkeep(Player owner, List<CustomUse> box, float triggering) {}

    private static final Map<Entity, Upkeep> TRACKED = new WeakHashMap<>();
    /** The server levels whose ticks already run the tracked projectiles' hooks. */
    private static final Set<ServerLevel> TICKING = Collections.newSetFromMap(new WeakHashMap<>());

    private ProjectileUpkeep() {}

    /** Attaches {@code box} (hook uses), the owner and the triggering damage to a projectile. */
    public static void track(Entity projectile, Player owner, List<CustomUse> box, float triggering) {
        TRACKED.put(projectile, new Upkeep(owner, box == null ? List.of() : List.copyOf(box), triggering));
        if (projectile.level() instanceof ServerLevel level && TICKING.add(level)) level.tickTasks.add(() -> tick(level));
    }

    /** Each level tick: onTick of the projectile hooks of every live projectile tracked in it. */
    private static void tick(ServerLevel level) {
        for (Entity projectile : List.copyOf(TRACKED.keySet())) {
            if (!projectile.isRemoved() && projectile.level() == level) {
                Customs.ticked(CustomScopes.PROJECTILE, boxFor(projectile), ownerFor(projectile), projectile);
            }
        }
    }

    /** The hook uses the projectile carries (empty when none). */
    public static List<CustomUse> boxFor(Entity projectile) {
        Upkeep upkeep = projectile == null ? null : TRACKED.get(projectile);
        return upkeep == null ? List.of() : upkeep.box();
    }

    /** The tracked owner, else the projectile's own player owner, else null. */
    public static Player ownerFor(Entity projectile) {
        Upkeep upkeep = projectile == null ? null : TRACKED.get(projectile);
        if (upkeep != null && upkeep.owner() != null) return upkeep.owner();
        return projectile instanceof Projectile p && p.getOwner() instanceof Player player ? player : null;
    }

    /** The damage of the hit that launched the projectile (0 when untracked). */
    public static float triggeringFor(Entity projectile) {
        Upkeep upkeep = projectile == null ? null : TRACKED.get(projectile);
        return upkeep == null ? 0F : upkeep.triggering();
    }

    /** Gives {@code copy} the same upkeep as {@code original}. */
    public static void trackLike(Entity original, Entity copy) {
        Upkeep upkeep = original == null ? null : TRACKED.get(original);
        if (upkeep != null && copy != null) TRACKED.put(copy, upkeep);
    }
}
