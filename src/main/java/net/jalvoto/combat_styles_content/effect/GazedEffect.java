package net.jalvoto.combat_styles_content.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Harmful stacking debuff; its duration and stack defaults are registered in
 * ContentConfig.
 */
public class GazedEffect extends MobEffect {
    private static final int COLOUR = 0x6E97E8;

    /**
     * Carries no logic of its own. Its stack and duration defaults are set up in ContentConfig.
     */
    protected GazedEffect() {
        super(MobEffectCategory.HARMFUL, COLOUR);
    }
}
