// Stand-in for the parent mod's SummonCompanions: whether a permanent summon is still sustained.
package net.jalvoto.combat_styles.entity;

import java.util.List;
import java.util.Optional;

import net.jalvoto.combat_styles.equipment.SummonProfile;
import net.jalvoto.combat_styles.equipment.SummonProfiles;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class SummonCompanions {
    private SummonCompanions() {}

    /**
     * True while the owner is alive in the summon's level and, when the owner's profile names a
     * companion count, the summon is among the first that many permanent summons of its class.
     */
    public static boolean sustains(Entity summon) {
        if (!(summon instanceof ConfigurableSummon configurable)) return false;
        Player owner = configurable.ownerPlayer(summon.level());
        if (owner == null || !owner.isAlive() || owner.isRemoved() || owner.level() != summon.level()) return false;
        SummonProfile.Resolved resolved = SummonProfiles.resolvedFor(owner);
        Optional<SummonCompanion> companion = resolved == null ? Optional.empty() : resolved.companion();
        if (companion.isEmpty()) return true;
        int rank = 0;
        List<? extends Entity> mates = SummonRoster.owned(owner, summon.getClass());
        for (Entity mate : mates) {
            if (mate == summon) return rank < companion.get().count();
            if (!((ConfigurableSummon) mate).temporary()) rank++;
        }
        return false;
    }
}
