package net.jalvoto.combat_styles_content.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** The bleed's aftermath: the target takes more damage from every hit (see Bleeding). */
public class WoundedEffect extends MobEffect {
    private static final int COLOUR = 0x5E0B10;

    /**
     * A marker only. The extra damage is applied in Bleeding.amplify, not by this effect.
     */
    protected WoundedEffect() {
        super(MobEffectCategory.HARMFUL, COLOUR);
    }
}
