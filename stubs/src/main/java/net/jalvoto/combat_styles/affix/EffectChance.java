// Stand-in for the parent's chance roll for effects.
package net.jalvoto.combat_styles.affix;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.LivingEntity;

public final class EffectChance {
    private EffectChance() {}

    /** True with probability {@code chance} (≤0 never, ≥1 always), rolled on the owner's random. */
    public static boolean rolls(LivingEntity owner, float chance) {
        if (chance <= 0F) return false;
        if (chance >= 1F) return true;
        float roll = owner != null ? owner.getRandom().nextFloat() : ThreadLocalRandom.current().nextFloat();
        return roll < chance;
    }
}
