/*
 * Configures shuriken projectiles spawned in the projectile scope from a JSON options object, and
 * supplies matching tooltip lines and a damage multiplier. onSpawn reads each option with a
 * fallback default and applies it to the ShurikenEntity. Then, only for a shuriken that is not a
 * copy, has an owner, and whose owner's swung item matches the declared item, it calls arm with
 * the held stack and then Volley.roll. The item option holds either a registry id or the "@held"
 * marker; itemFor resolves both, and swinging chooses the main or off hand from the hand
 * CombatStylesAPI reports. modifyDamage multiplies damage by the acting shuriken's damageScale.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.bettercombat.api.AttackHand;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.jalvoto.combat_styles.api.CombatStylesAPI;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.equipment.ProjectileCopies;

/**
 * The shuriken's behaviour as a custom projectile hook.
 *
 * <p>The shown item defaults to whatever was swung; the {@code item} option can name a specific
 * item instead. The hook also sets pierce, spin, size, bounces and trail on the spawned shuriken.
 */
public final class ShurikenHook implements CustomHook {

    /**
     * Option keys read from the context's JSON in onSpawn and tooltip; each one also appears in
     * OPTIONS with a default.
     */
    public static final String KEY_ITEM = "item";
    public static final String KEY_PIERCE = "pierce";
    public static final String KEY_SPIN_SPEED = "spin_speed";
    public static final String KEY_SIZE = "size";
    public static final String KEY_BOUNCES = "bounces";
    public static final String KEY_BOUNCE_RESTITUTION = "bounce_restitution";
    public static final String KEY_REHIT = "rehit";
    public static final String KEY_TRAIL = "trail";
    public static final String KEY_TRAIL_RATE = "trail_rate";

    /** The {@code item} value that draws whichever item the player swung. */
    public static final String HELD_ITEM = "@held";

    /** Default pierce count for the option list. */
    private static final int SAMPLE_PIERCE = 2;
    private static final String KEY_TOOLTIP_PIERCE = "tooltip.combat_styles_content.shuriken.pierce";
    private static final String KEY_TOOLTIP_PIERCE_ONE = "tooltip.combat_styles_content.shuriken.pierce_one";
    /**
     * A pierce equal to this selects the singular tooltip key instead of the plural one.
     */
    private static final int SINGLE_PIERCE = 1;
    private static final String KEY_TOOLTIP_BOUNCES = "tooltip.combat_styles_content.shuriken.bounces";
    private static final String KEY_TOOLTIP_BOUNCES_REHIT = "tooltip.combat_styles_content.shuriken.bounces_rehit";
    /**
     * Zero is both the bounce default and the threshold: tooltip lists bounces only above it.
     */
    private static final int NO_BOUNCES = 0;

    /**
     * The listed pierce default is SAMPLE_PIERCE, while onSpawn and tooltip fall back to
     * ShurikenEntity.DEFAULT_PIERCE when the key is absent.
     */
    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_ITEM, Codec.STRING, HELD_ITEM),
            OptionField.of(KEY_PIERCE, Codec.INT, SAMPLE_PIERCE),
            OptionField.of(KEY_SPIN_SPEED, Codec.FLOAT, ShurikenEntity.DEFAULT_SPIN),
            OptionField.of(KEY_SIZE, Codec.FLOAT, ShurikenEntity.DEFAULT_SIZE),
            OptionField.of(KEY_BOUNCES, Codec.INT, NO_BOUNCES),
            OptionField.of(KEY_BOUNCE_RESTITUTION, Codec.FLOAT, ShurikenEntity.DEFAULT_RESTITUTION),
            OptionField.of(KEY_REHIT, Codec.BOOL, false),
            OptionField.of(KEY_TRAIL, Codec.STRING, ShurikenEntity.NO_TRAIL),
            OptionField.of(KEY_TRAIL_RATE, Codec.FLOAT, ShurikenEntity.NO_TRAIL_RATE));

    @Override
    public Set<String> scopes() {
        return Set.of(CustomScopes.PROJECTILE);
    }

    @Override
    public List<OptionField> options() {
        return OPTIONS;
    }

    @Override
    public void onSpawn(CustomContext context, Entity spawned) {
        // Any other spawned entity is left untouched, so the hook has no effect on non-shuriken
        // projectiles.
        if (!(spawned instanceof ShurikenEntity shuriken)) return;

        // Show the declared item, or the swung one for "@held".
        JsonObject options = context.options();
        String declared = HookOptions.stringOf(options, KEY_ITEM, HELD_ITEM);
        // With "@held" this is a one-count copy of the swung stack; with an id it is a fresh stack
        // of that item; it is empty for a null owner with "@held", or for an unparsable or
        // unregistered id.
        ItemStack shown = itemFor(declared, context.owner());
        // An empty result keeps whatever item the shuriken already had.
        if (!shown.isEmpty()) shuriken.setItem(shown);

        shuriken.setPierce(HookOptions.intOf(options, KEY_PIERCE, ShurikenEntity.DEFAULT_PIERCE));
        shuriken.setSpin(HookOptions.floatOf(options, KEY_SPIN_SPEED, ShurikenEntity.DEFAULT_SPIN));
        shuriken.setSize(HookOptions.floatOf(options, KEY_SIZE, ShurikenEntity.DEFAULT_SIZE));
        shuriken.setBounces(
                HookOptions.intOf(options, KEY_BOUNCES, NO_BOUNCES),
                HookOptions.floatOf(options, KEY_BOUNCE_RESTITUTION, ShurikenEntity.DEFAULT_RESTITUTION),
                HookOptions.boolOf(options, KEY_REHIT, false));
        shuriken.setTrail(HookOptions.stringOf(options, KEY_TRAIL, ShurikenEntity.NO_TRAIL), HookOptions.floatOf(options, KEY_TRAIL_RATE, ShurikenEntity.NO_TRAIL_RATE));
        shuriken.centerOnSpawnPoint();

        // Copies are not armed and roll no volley of their own.
        if (ProjectileCopies.isCopy(shuriken) || context.owner() == null) return;

        // Only arm and roll a volley when the swung item matches the declared one.
        ItemStack held = swinging(context.owner());
        // The declared item is resolved a second time here. For example, with declared
        // "minecraft:diamond" and an iron sword swung, the check fails and the method returns. The
        // shuriken keeps its visual options but is not armed and rolls no volley. "@held" skips
        // the comparison.
        if (!HELD_ITEM.equals(declared) && !held.is(itemFor(declared, context.owner()).getItem())) {
            return;
        }
        // arm receives the live stack from the hand, not the one-count copy used for display.
        shuriken.arm(held);
        Volley.roll(context.owner(), shuriken);
    }

    /** Scales damage by the shuriken's own damage scale. */
    @Override
    public float modifyDamage(CustomContext context, float amount) {
        // Any other actor returns the amount unchanged; a shuriken with damageScale 1.5 turns 6
        // into 9.
        if (!(context.actor() instanceof ShurikenEntity shuriken)) return amount;
        return amount * shuriken.damageScale();
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        List<Component> lines = new ArrayList<>();
        // A pierce line is added only above the entity default.
        int pierce = HookOptions.intOf(options, KEY_PIERCE, ShurikenEntity.DEFAULT_PIERCE);
        if (pierce > ShurikenEntity.DEFAULT_PIERCE) {
            lines.add(Component.translatable(pierce == SINGLE_PIERCE ? KEY_TOOLTIP_PIERCE_ONE : KEY_TOOLTIP_PIERCE, pierce));
        }

        int bounces = HookOptions.intOf(options, KEY_BOUNCES, NO_BOUNCES);
        if (bounces > NO_BOUNCES) {
            // The rehit option picks the variant key, and the bounce count is passed as the
            // argument.
            lines.add(Component.translatable(
                    HookOptions.boolOf(options, KEY_REHIT, false) ? KEY_TOOLTIP_BOUNCES_REHIT : KEY_TOOLTIP_BOUNCES,
                    bounces));
        }
        return lines;
    }

    /** The item in whichever hand actually swung. */
    private static ItemStack swinging(Player owner) {
        AttackHand hand = CombatStylesAPI.swungHand(owner);
        // When no swung hand is reported (null), this falls back to the main hand.
        return hand != null && hand.isOffHand() ? owner.getOffhandItem() : owner.getMainHandItem();
    }

    private static ItemStack itemFor(String declared, Player owner) {
        // Copying with a count of 1 keeps the display stack separate from the player's stack.
        if (HELD_ITEM.equals(declared)) return owner == null ? ItemStack.EMPTY : swinging(owner).copyWithCount(1);
        ResourceLocation id = ResourceLocation.tryParse(declared);
        // tryParse yields null for malformed ids; a well-formed but unregistered id falls through
        // to EMPTY through the Optional.
        if (id == null) return ItemStack.EMPTY;
        return BuiltInRegistries.ITEM.getOptional(id).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }
}
