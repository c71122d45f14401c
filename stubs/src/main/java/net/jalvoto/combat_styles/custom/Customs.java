// Stand-in for the parent's hook dispatch over a projectile's box of hook uses.
package net.jalvoto.combat_styles.custom;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class Customs {
    private Customs() {}

    /** The uses in the box (empty for none). */
    public static List<CustomUse> of(List<CustomUse> box) {
        return box == null ? List.of() : List.copyOf(box);
    }

    /** Calls onSpawn of each hook in the box answering {@code scope}. */
    public static void spawned(String scope, List<CustomUse> box, Player owner, Entity actor, Entity spawned) {
        for (CustomUse use : of(box)) {
            CustomHook hook = hookFor(use, scope);
            if (hook != null) hook.onSpawn(new CustomContext(use.optionsOrEmpty(), owner, actor, null), spawned);
        }
    }

    /** Calls onLand of each hook in the box answering {@code scope}; the projectile is the actor. */
    public static void landed(String scope, List<CustomUse> box, Player owner, Entity projectile) {
        for (CustomUse use : of(box)) {
            CustomHook hook = hookFor(use, scope);
            if (hook != null) hook.onLand(new CustomContext(use.optionsOrEmpty(), owner, projectile, null), projectile);
        }
    }

    /** Calls onTick of each hook in the box answering {@code scope}; the projectile is the actor. */
    public static void ticked(String scope, List<CustomUse> box, Player owner, Entity projectile) {
        for (CustomUse use : of(box)) {
            CustomHook hook = hookFor(use, scope);
            if (hook != null) hook.onTick(new CustomContext(use.optionsOrEmpty(), owner, projectile, null), projectile);
        }
    }

    /** Calls onHit of each hook in the box answering {@code scope}; the projectile is the actor. */
    public static void hit(String scope, List<CustomUse> box, Player owner, Entity projectile, LivingEntity target) {
        for (CustomUse use : of(box)) {
            CustomHook hook = hookFor(use, scope);
            if (hook != null) hook.onHit(new CustomContext(use.optionsOrEmpty(), owner, projectile, target), projectile, target);
        }
    }

    private static CustomHook hookFor(CustomUse use, String scope) {
        CustomHook hook = CustomRegistry.get(use.hook());
        return hook != null && hook.scopes().contains(scope) ? hook : null;
    }
}
