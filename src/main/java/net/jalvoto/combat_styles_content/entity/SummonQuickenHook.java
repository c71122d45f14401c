/*
 * Acts when a projectile strikes a foe: unless ProjectileStrikes.striking() reports true or the
 * context has no owner, it rolls the configured chance for the owner through EffectChance and, on
 * success, passes the configured ratio to AbilityHosts.quicken. The tooltip reads the same two
 * options with the same defaults, so the numbers it shows are the ones onHit uses.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.jalvoto.combat_styles.affix.EffectChance;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.entity.AbilityHosts;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * When a projectile strikes a foe, rolls {@code chance} to quicken the owner's
 * ability hosts by {@code ratio}.
 */
public final class SummonQuickenHook implements CustomHook {
    public static final String KEY_RATIO = "ratio";
    public static final String KEY_CHANCE = "chance";
    private static final float DEFAULT_RATIO = 0.1f;
    private static final float DEFAULT_CHANCE = 0.5f;
    /**
     * Used only by the tooltip to turn fractions into percentages: the default chance 0.5 shows as
     * 50 and the default ratio 0.1 as 10.
     */
    private static final double PERCENT = 100.0;
    private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.summon_quicken";

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_RATIO, Codec.FLOAT, DEFAULT_RATIO),
            OptionField.of(KEY_CHANCE, Codec.FLOAT, DEFAULT_CHANCE));

    @Override public Set<String> scopes() { return Set.of(CustomScopes.PROJECTILE); }
    @Override public List<OptionField> options() { return OPTIONS; }

    @Override
    public void onHit(CustomContext context, Entity source, LivingEntity target) {
        // Hits landed while ProjectileStrikes.striking() is true never roll, so a strike made from
        // inside another strike cannot quicken again; without an owner there is nothing to
        // quicken.
        if (ProjectileStrikes.striking() || context.owner() == null) return;
        var options = context.options();
        // Options are read on every hit, with the class defaults used when a key is absent.
        if (EffectChance.rolls(context.owner(), HookOptions.floatOf(options, KEY_CHANCE,
                DEFAULT_CHANCE))) {
            AbilityHosts.quicken(context.owner(), HookOptions.floatOf(options, KEY_RATIO,
                    DEFAULT_RATIO));
        }
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        return List.of(Component.translatable(KEY_TOOLTIP,
                StyleText.formatDecimal(HookOptions.floatOf(options, KEY_CHANCE, DEFAULT_CHANCE)
                        * PERCENT),
                StyleText.formatDecimal(HookOptions.floatOf(options, KEY_RATIO, DEFAULT_RATIO)
                        * PERCENT)));
    }
}
