// Stand-in for the parent mod's AbilityStrike: the damage source of a summon's ability hit.
package net.jalvoto.combat_styles.entity;

import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.damage.DamageDealer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class AbilityStrike {
    private AbilityStrike() {}

    /** The entry's damage type when its spec names one, else indirect magic; direct = the summon, causing = the owner. */
    public static DamageSource sourceFor(Entity summon, Player owner, AbilityConfig.Entry tuned) {
        if (owner != null && tuned != null) {
            var typed = DamageDealer.specSourceFor(owner, tuned.asDamageSpec());
            if (typed.isPresent()) return new DamageSource(typed.get().typeHolder(), summon, owner);
        }
        return summon.damageSources().indirectMagic(summon, owner);
    }
}
