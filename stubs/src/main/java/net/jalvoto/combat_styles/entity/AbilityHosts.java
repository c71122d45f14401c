// Stand-in for the parent mod's AbilityHosts: services over all of an owner's ability-casting summons.
package net.jalvoto.combat_styles.entity;

import net.minecraft.world.entity.Entity;

public final class AbilityHosts {
    private AbilityHosts() {}

    /** Cuts the running cooldown of each of the owner's casting summons by {@code ratio}; returns how many. */
    public static int quicken(Entity owner, float ratio) {
        if (owner == null || ratio <= 0F) return 0;
        long now = owner.level().getGameTime();
        int quickened = 0;
        for (Entity summon : SummonRoster.owned(owner, Entity.class)) {
            AbilityCaster caster = ((ConfigurableSummon) summon).caster();
            if (caster != null) {
                caster.quicken(ratio, now);
                quickened++;
            }
        }
        return quickened;
    }
}
