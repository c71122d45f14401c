/*
 * A projectile-scope hook that multiplies damage by one plus the configured bonus when the target
 * is off the ground or StateGate reports the owner behind it. It also writes a tooltip with that
 * bonus as a percent. Both paths read the bonus through HookOptions, falling back to 0.25.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.equipment.StateGate;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * A projectile that lands while the target is airborne, or while the owner is
 * behind it, hits for +bonus.
 */
public final class BackstabHook implements CustomHook {
    public static final String KEY_BONUS = "bonus";
    private static final float DEFAULT_BONUS = 0.25F;
    private static final double PERCENT = 100;
    private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.backstab";
    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_BONUS, Codec.FLOAT, DEFAULT_BONUS));

    @Override
    public Set<String> scopes() {
        return Set.of(CustomScopes.PROJECTILE);
    }

    @Override
    public List<OptionField> options() {
        return OPTIONS;
    }

    @Override
    public float modifyDamage(CustomContext ctx, float amount) {
        LivingEntity target = ctx.target();
        // Without a target or an owner there is nothing to judge, so the damage passes through
        // unchanged.
        if (target == null || ctx.owner() == null) return amount;
        // Being airborne is enough on its own; the behind check runs only for a grounded target.
        // For example, 10 damage with the default bonus becomes 12.5.
        boolean exposed = !target.onGround() || StateGate.behind(ctx.owner(), target);
        return exposed ? amount * (1F + HookOptions.floatOf(ctx.options(), KEY_BONUS, DEFAULT_BONUS)) : amount;
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        // The fraction is scaled by PERCENT, so the default 0.25 is shown as 25.
        return List.of(Component.translatable(KEY_TOOLTIP,
                StyleText.formatDecimal(HookOptions.floatOf(options, KEY_BONUS, DEFAULT_BONUS) * PERCENT)));
    }
}
