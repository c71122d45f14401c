/*
 * Gives back a share of effect cooldowns when the owner catches a projectile. The static caught()
 * is the entry point: on the server it walks the custom uses on the projectile's box, and for each
 * use whose hook equals ID it runs refund() with that use's options. refund() picks the weapon
 * (the shuriken's stored weapon if there is one, else the owner's main-hand item) and finds the
 * first worn piece whose definition id equals that item's registry key. It then refunds ratio
 * times the cooldown of each of that piece's effects, or only the one named by the effect option,
 * through Gates. The hook instance itself only declares its scope, its options and its tooltip.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.custom.CustomUse;
import net.jalvoto.combat_styles.custom.Customs;
import net.jalvoto.combat_styles.equipment.EffectKeys;
import net.jalvoto.combat_styles.equipment.EquipmentDefinition;
import net.jalvoto.combat_styles.equipment.GateScope;
import net.jalvoto.combat_styles.equipment.Gates;
import net.jalvoto.combat_styles.equipment.TriggeredEffect;
import net.jalvoto.combat_styles.equipment.WornEquipment;

/**
 * When the owner catches the projectile, refunds a share of the cooldowns of
 * the effects on the worn weapon it was thrown from.
 */
public final class CatchRefundHook implements CustomHook {
    /**
     * caught() matches each use's hook against this string, so uses must name the hook by exactly
     * this id.
     */
    public static final String ID = "combat_styles_content:catch_refund";

    /** Which effect to refund, by name; blank refunds them all. */
    public static final String KEY_EFFECT = "effect";

    public static final String KEY_RATIO = "ratio";

    /**
     * The blank default means every effect; refund() tests isBlank(), so any blank text also means
     * every effect.
     */
    private static final String ALL_EFFECTS = "";
    /** Default share of each cooldown that is refunded. */
    private static final float DEFAULT_RATIO = 0.35f;
    private static final double PERCENT = 100.0;

    private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.catch_refund";

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_EFFECT, Codec.STRING, ALL_EFFECTS),
            OptionField.of(KEY_RATIO, Codec.FLOAT, DEFAULT_RATIO));

    @Override
    public Set<String> scopes() {
        return Set.of(CustomScopes.PROJECTILE);
    }

    @Override
    public List<OptionField> options() {
        return OPTIONS;
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        return List.of(Component.translatable(KEY_TOOLTIP,
                Math.round(HookOptions.floatOf(options, KEY_RATIO, DEFAULT_RATIO) * PERCENT)));
    }

    /** Applies every catch-refund use on the caught projectile's box, server side only. */
    public static void caught(Player owner, Entity projectile) {
        // Refunds are applied only on the server, and a missing owner or projectile does nothing.
        if (owner == null || projectile == null || owner.level().isClientSide()) {
            return;
        }
        // Several matching uses on one box each refund in turn, so their shares add up.
        for (CustomUse use : Customs.of(ProjectileUpkeep.boxFor(projectile))) {
            if (ID.equals(use.hook())) {
                refund(owner, projectile, use.optionsOrEmpty());
            }
        }
    }

    private static void refund(Player owner, Entity projectile, JsonObject options) {
        // A shuriken carrying a non-empty weapon refunds against that weapon; any other
        // projectile, or an empty stored weapon, falls back to whatever the owner holds in the
        // main hand now.
        ItemStack weapon = projectile instanceof ShurikenEntity shuriken && !shuriken.weapon().isEmpty()
                ? shuriken.weapon() : owner.getMainHandItem();
        // The registry key as a string, compared below with the equipment definition id.
        String kind = BuiltInRegistries.ITEM.getKey(weapon.getItem()).toString();
        String only = HookOptions.stringOf(options, KEY_EFFECT, ALL_EFFECTS);
        float ratio = HookOptions.floatOf(options, KEY_RATIO, DEFAULT_RATIO);

        // Only the first worn piece matching the weapon gets the refund.
        for (WornEquipment worn : WornEquipment.of(owner)) {
            EquipmentDefinition definition = worn.definition();
            // Worn pieces of another kind are passed over.
            if (!definition.id().equals(kind)) {
                continue;
            }
            // The owner key comes from the definition id and a copy of the worn stack, so
            // cooldowns are refunded for this piece's key.
            String ownerKey = EffectKeys.ownerOf(definition.id(), worn.copy());
            for (Map.Entry<String, TriggeredEffect> named : definition.effects().entrySet()) {
                if (!only.isBlank() && !only.equals(named.getKey())) {
                    continue;
                }
                // A 200-tick cooldown with ratio 0.35 gives back 70 ticks; rounding to the nearest
                // tick means very short cooldowns can refund 0.
                int ticks = Math.round(named.getValue().cooldown().ticks() * ratio);
                Gates.refund(owner, GateScope.EFFECT, ownerKey, named.getKey(), ticks);
            }
            // Stops after the first matching piece, so only that piece gets the refund.
            return;
        }
    }
}
