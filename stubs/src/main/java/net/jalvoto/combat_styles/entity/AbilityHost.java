// Stand-in for the parent mod's AbilityHost: the body an ability runs on and the player who owns it.
package net.jalvoto.combat_styles.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public record AbilityHost(Entity body, Player owner) {
    public static AbilityHost of(Entity body, Player owner) {
        return new AbilityHost(body, owner);
    }

    /** The body's ability timer, when it is a summon with one. */
    public AbilityCaster caster() {
        return body instanceof ConfigurableSummon summon ? summon.caster() : null;
    }
}
