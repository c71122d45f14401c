/*
 * A projectile-scope custom hook that raises damage by a configured fraction when the target
 * carries at least one listed effect, and builds a tooltip naming those effects with the bonus as
 * a percent. Both the damage and the tooltip path parse the effect list through effectsOf and read
 * the bonus through HookOptions, falling back to 0.1. The bonus applies once, however many listed
 * effects match.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * Projectiles hit the afflicted harder: +bonus once the target has any of the
 * effects listed in options.effects (ids).
 */
public final class AfflictedHook implements CustomHook {
    public static final String KEY_EFFECTS = "effects";
    public static final String KEY_BONUS = "bonus";
    private static final float DEFAULT_BONUS = 0.1F;
    private static final String SAMPLE_EFFECT = "minecraft:poison";
    /** Joins the listed effects in the tooltip. */
    private static final String NAME_SEPARATOR = ", ";
    private static final double PERCENT = 100;
    private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.afflicted";
    /**
     * The declared options with their defaults: a one-entry effect list and the 0.1 bonus.
     */
    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_EFFECTS, Codec.STRING.listOf(), List.of(SAMPLE_EFFECT)),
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
        if (target == null) return amount;
        // Returns at the first listed effect the target has, so the multiplier never compounds;
        // for example, bonus 0.1 on 8 damage gives 8.8 whether one or three listed effects match.
        for (ResourceLocation id : effectsOf(ctx.options())) {
            // An id missing from the effect registry counts as not afflicted instead of failing
            // the hit.
            boolean afflicted = BuiltInRegistries.MOB_EFFECT.getHolder(id)
                    .map(target::hasEffect).orElse(false);
            if (afflicted) {
                return amount * (1F + HookOptions.floatOf(ctx.options(), KEY_BONUS, DEFAULT_BONUS));
            }
        }
        return amount;
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        MutableComponent names = Component.empty();
        List<ResourceLocation> effects = effectsOf(options);
        // The separator goes before every name but the first, so two effects render as "A, B".
        for (int i = 0; i < effects.size(); i++) {
            if (i > 0) names.append(Component.literal(NAME_SEPARATOR));
            names.append(StyleText.registryName(effects.get(i).toString()));
        }
        // The stored fraction is scaled by PERCENT for display, so 0.1 is shown as 10.
        return List.of(Component.translatable(KEY_TOOLTIP,
                StyleText.formatCompact(HookOptions.floatOf(options, KEY_BONUS, DEFAULT_BONUS) * PERCENT),
                names));
    }

    private static List<ResourceLocation> effectsOf(JsonObject options) {
        List<ResourceLocation> found = new ArrayList<>();
        // Null options, a missing key or a non-array value yield an empty list, which means no
        // bonus and no names in the tooltip.
        if (options == null || !options.has(KEY_EFFECTS) || !options.get(KEY_EFFECTS).isJsonArray()) return found;
        for (JsonElement element : options.getAsJsonArray(KEY_EFFECTS)) {
            // Entries that do not parse as a resource location are skipped.
            ResourceLocation id = ResourceLocation.tryParse(element.getAsString());
            if (id != null) found.add(id);
        }
        return found;
    }
}
