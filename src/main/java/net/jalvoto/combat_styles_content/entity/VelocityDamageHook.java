/*
 * Scales a projectile's damage by how fast its actor is moving, using the per_speed option, and
 * renders that same rate as a percentage in the tooltip.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.style.StyleText;

/// Damage scaling with flight speed.
public final class VelocityDamageHook implements CustomHook {
    /// Fraction of speed folded into damage per block per tick; 0.1 is +10% at
    /// 1 b/t.
    public static final String KEY_PER_SPEED = "per_speed";

    /// Ten percent per block per tick of speed.
    private static final float DEFAULT_PER_SPEED = 0.1F;
    /// Lower clamp.
    private static final float NO_BONUS = 0.0F;
    /// Renders the fraction as a percentage.
    private static final double PERCENT = 100.0;

    private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.velocity_damage";

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_PER_SPEED, Codec.FLOAT, DEFAULT_PER_SPEED));

    @Override
    public Set<String> scopes() {
        // Attaches only in the projectile scope.
        return Set.of(CustomScopes.PROJECTILE);
    }

    @Override
    public List<OptionField> options() {
        return OPTIONS;
    }

    @Override
    public float modifyDamage(CustomContext context, float amount) {
        Entity actor = context.actor();
        // Without an actor there is no speed to read, so damage passes through unchanged.
        if (actor == null) {
            return amount;
        }
        float perSpeed = HookOptions.floatOf(context.options(), KEY_PER_SPEED, DEFAULT_PER_SPEED);
        // Speed is the length of the current motion vector, in blocks per tick.
        float speed = (float) actor.getDeltaMovement().length();
        // For example, 10 damage at 2 b/t with per_speed 0.1 gives 10 × (1 + 0.2) = 12; a negative
        // per_speed is clamped to no bonus, so damage never drops below the input.
        return amount * (1.0F + Math.max(NO_BONUS, perSpeed * speed));
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        // The default of 0.1 renders as 10.
        return List.of(Component.translatable(KEY_TOOLTIP,
                StyleText.formatDecimal(
                        HookOptions.floatOf(options, KEY_PER_SPEED, DEFAULT_PER_SPEED) * PERCENT)));
    }
}
