package net.jalvoto.combat_styles_content.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Stacking bleed; amplifier set by stacking, burst logic in Bleeding. */
public class BleedingEffect extends MobEffect {
    private static final int COLOUR = 0xA3121A;

    /**
     * Protected. ModEffects, in the same package, creates the one registered instance.
     */
    protected BleedingEffect() {
        super(MobEffectCategory.HARMFUL, COLOUR);
    }
}
