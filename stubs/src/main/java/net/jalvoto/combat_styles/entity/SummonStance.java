// Stand-in for the parent mod's SummonStance: how a summon keeps to its owner.
package net.jalvoto.combat_styles.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public enum SummonStance {
    SHOULDER, LOOSE, CROWNED, INDEPENDENT;

    /** Without an owner independent; while the owner gazes crowned; temporary summons loose; else on the shoulder. */
    public static SummonStance of(Entity summon, Player owner, boolean gazing) {
        if (owner == null) return INDEPENDENT;
        if (gazing) return CROWNED;
        return summon instanceof ConfigurableSummon configurable && configurable.temporary() ? LOOSE : SHOULDER;
    }
}
