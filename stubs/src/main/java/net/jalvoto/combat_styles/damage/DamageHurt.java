// Stand-in for the parent's hurt helpers: damage dealt through invulnerability frames.
package net.jalvoto.combat_styles.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class DamageHurt {
    private DamageHurt() {}

    /** Clears the victim's frames, then hurts it; whether the hurt landed. */
    public static boolean bypassingIFrames(LivingEntity victim, DamageSource source, float amount) {
        if (victim == null || source == null || amount <= 0F) return false;
        clearIFrames(victim);
        return victim.hurt(source, amount);
    }

    /** Lets the next hit land at once. */
    public static void clearIFrames(LivingEntity victim) {
        if (victim != null) victim.invulnerableTime = 0;
    }
}
