package net.jalvoto.combat_styles_content.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.jalvoto.combat_styles_content.CombatStylesContent;

/**
 * Beneficial marker effect. When the spell_power:soul attribute is registered,
 * the constructor adds a multiplied-total bonus to it for as long as the effect
 * holds.
 */
public class GazingEffect extends MobEffect {
    private static final int COLOUR = 0xA986D8;
    private static final String SOUL = "spell_power:soul";
    private static final String MODIFIER = "gazing_soul";
    /**
     * Multiplies the final soul power total, so 100 becomes 120 while the effect holds.
     */
    private static final double SOUL_BONUS = 0.20;

    protected GazingEffect() {
        super(MobEffectCategory.BENEFICIAL, COLOUR);
        // The attribute is looked up once, at construction. If it isn't registered by then, this
        // effect never carries the modifier.
        Holder<Attribute> soul = soulPower();
        if (soul != null) {
            addAttributeModifier(soul, CombatStylesContent.id(MODIFIER), SOUL_BONUS,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }
    }

    /** The soul power bonus this effect grants. */
    public static double soulBonus() {
        return SOUL_BONUS;
    }

    /** The soul power attribute, or null when it isn't registered. */
    private static Holder<Attribute> soulPower() {
        // tryParse yields null instead of throwing on an unparseable id.
        ResourceLocation id = ResourceLocation.tryParse(SOUL);
        return id == null ? null : BuiltInRegistries.ATTRIBUTE.getHolder(id).orElse(null);
    }
}
