// Stand-in for the parent's target rule: which living entities an owner's effects may hit.
package net.jalvoto.combat_styles.affix;

import java.util.UUID;

import net.jalvoto.combat_styles.entity.ConfigurableSummon;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class AffixTargets {
    private AffixTargets() {}

    /** Never the owner, one of the owner's summons, or a dead target. */
    public static boolean canHit(Entity owner, LivingEntity target) {
        if (target == null || !target.isAlive() || target == owner) return false;
        if (owner != null && target instanceof ConfigurableSummon summon) {
            UUID tracked = summon.trackedOwner();
            if (owner.getUUID().equals(tracked)) return false;
        }
        return true;
    }
}
