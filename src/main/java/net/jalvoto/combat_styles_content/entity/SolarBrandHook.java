package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.jalvoto.combat_styles.affix.AffixText;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * Solar Brand: latch a thrown star onto what it strikes, then keep searing it on a
 * fixed pulse. While the star stays anchored, the owner's Brand is kept on the
 * target (carrying the {@code bonus_damage_spec} and homing parameters), and every
 * {@code pulse_every_ticks} ticks the target takes {@link ProjectileStrikes#strikeOne}
 * damage ({@code damage_spec}) with a {@code particle} burst at its mid-body. Once
 * {@code duration_ticks} pass or the target dies, the Brand is cleared and the star
 * discarded.
 */
public final class SolarBrandHook implements CustomHook {
    public static final String KEY_DURATION_TICKS = "duration_ticks";
    public static final String KEY_PULSE_EVERY_TICKS = "pulse_every_ticks";
    public static final String KEY_BONUS_DAMAGE_SPEC = "bonus_damage_spec";
    public static final String KEY_HOMING_TURN = "homing_turn";
    public static final String KEY_HOMING_RANGE = "homing_range";
    public static final String KEY_PARTICLE = "particle";

    /**
     * Brand duration in ticks. The default is ten seconds.
     */
    private static final int DEFAULT_DURATION_TICKS = 200;
    /**
     * Spacing between pulse damage bursts in ticks (0.5 seconds by default).
     */
    private static final int DEFAULT_PULSE_EVERY_TICKS = 10;
    private static final float DEFAULT_HOMING_TURN = 0.35f;
    private static final float DEFAULT_HOMING_RANGE = 24.0f;
    private static final String DEFAULT_PARTICLE = "minecraft:flame";

    /**
     * Default pulse damage so the hook is usable without an explicit spec.
     */
    private static final float SAMPLE_PULSE_DAMAGE = 1.0f;

    /**
     * Default bonus damage carried by the Brand.
     */
    private static final float SAMPLE_BONUS_DAMAGE = 2.0f;

    /**
     * Particles emitted around the brand point on each pulse.
     */
    private static final int PARTICLES_PER_PULSE = 8;

    /**
     * Spread and speed of the pulse particles.
     */
    private static final double PARTICLE_SPREAD = 0.25;
    private static final double PARTICLE_SPEED = 0.02;

    /**
     * Fraction of the target's height at which pulse particles appear.
     */
    private static final double MID_HEIGHT = 0.5;

    private static final String KEY_TOOLTIP_LATCH = "tooltip.combat_styles_content.solar_brand";
    private static final String KEY_TOOLTIP_PULSE = "tooltip.combat_styles_content.solar_brand.pulse";
    private static final String KEY_TOOLTIP_HOMING = "tooltip.combat_styles_content.solar_brand.homing";

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_DURATION_TICKS, Codec.INT, DEFAULT_DURATION_TICKS),
            OptionField.of(KEY_PULSE_EVERY_TICKS, Codec.INT, DEFAULT_PULSE_EVERY_TICKS),
            OptionField.of("damage_spec", DamageSpec.CODEC, DamageSpec.ofFlat(SAMPLE_PULSE_DAMAGE), "@damage_spec"),
            OptionField.of(KEY_BONUS_DAMAGE_SPEC, DamageSpec.CODEC, DamageSpec.ofFlat(SAMPLE_BONUS_DAMAGE), "@damage_spec"),
            OptionField.of(KEY_HOMING_TURN, Codec.FLOAT, DEFAULT_HOMING_TURN),
            OptionField.of(KEY_HOMING_RANGE, Codec.FLOAT, DEFAULT_HOMING_RANGE),
            OptionField.of(KEY_PARTICLE, Codec.STRING, DEFAULT_PARTICLE)
    );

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
        // Stars stick to whatever they hit so the Brand can latch on.
        if (spawned instanceof ShurikenEntity star) {
            star.latchOnImpact();
        }
    }

    @Override
    public void onTick(CustomContext context, Entity entity) {
        // Only server-side stars that are anchored and have an owner do anything, so the client
        // copy never brands or deals damage.
        if (!(entity instanceof ShurikenEntity star) || !star.anchored()
                || !(star.level() instanceof ServerLevel level) || context.owner() == null) return;
        LivingEntity target = star.latchedTarget();
        if (target == null) return;
        var options = context.options();
        int duration = HookOptions.intOf(options, KEY_DURATION_TICKS, DEFAULT_DURATION_TICKS);
        int age = star.anchoredTicks();
        // Age is counted from the latch tick. With the default duration of 200, the star ends on
        // the tick its age reaches 200. A dead target ends it at once.
        if (age >= duration || !target.isAlive()) {
            // Only clears the owner's Brand if it is still on this target, so a Brand another star
            // set on a different target is kept.
            SolarBrands.clear(context.owner(), target);
            star.discard();
            return;
        }
        // Set the Brand on the first anchored tick, or renew it if the owner has none.
        if (age == 0 || SolarBrands.of(context.owner()) == null) {
            // The expiry stays fixed whatever tick the Brand is renewed on. For example, latching
            // at game time 1000 with duration 200 gives 1200, and a renewal at age 50 (time 1050)
            // also gives 1200.
            SolarBrands.brand(context.owner(), new SolarBrands.Brand(target, bonusOf(options),
                    HookOptions.floatOf(options, KEY_HOMING_TURN, DEFAULT_HOMING_TURN),
                    HookOptions.floatOf(options, KEY_HOMING_RANGE, DEFAULT_HOMING_RANGE), level.getGameTime() + duration - age));
        }
        // The clamp to at least 1 keeps the modulo below from dividing by zero or going negative.
        // With 10, pulses land on ages 0, 10, 20 and so on, so the first pulse lands on the latch
        // tick.
        int every = Math.max(1, HookOptions.intOf(options, KEY_PULSE_EVERY_TICKS, DEFAULT_PULSE_EVERY_TICKS));
        // Brand upkeep above runs every tick; only the damage and particles wait for a pulse tick.
        if (age % every != 0) return;
        ProjectileStrikes.strikeOne(star, context.owner(), HookOptions.specOf(options), target);
        // The particle id is resolved on every pulse. If particleOf gives null, the damage still
        // lands and only the visuals are skipped.
        ParticleOptions particle = HookOptions.particleOf(HookOptions.stringOf(options, KEY_PARTICLE, DEFAULT_PARTICLE));
        if (particle != null) {
            // Mid-body point. For a 1.8-tall target this is 0.9 above its feet.
            var at = target.position().add(0.0, target.getBbHeight() * MID_HEIGHT, 0.0);
            level.sendParticles(particle, at.x, at.y, at.z, PARTICLES_PER_PULSE, PARTICLE_SPREAD,
                    PARTICLE_SPREAD, PARTICLE_SPREAD, PARTICLE_SPEED);
        }
    }

    /**
     * Shared by onTick and tooltip so both read the bonus spec from the same key.
     */
    private static DamageSpec bonusOf(JsonObject options) {
        return HookOptions.specOf(options, KEY_BONUS_DAMAGE_SPEC);
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        List<Component> lines = new ArrayList<>();
        int duration = HookOptions.intOf(options, KEY_DURATION_TICKS, DEFAULT_DURATION_TICKS);
        // The duration is shown in seconds. The default of 200 ticks is ten seconds.
        lines.add(Component.translatable(KEY_TOOLTIP_LATCH, StyleText.formatDecimal(HookOptions.seconds(duration))));
        // The single-argument specOf reads the pulse spec. When it is null the pulse line is left
        // out.
        DamageSpec pulse = HookOptions.specOf(options);
        if (pulse != null) {
            lines.add(Component.translatable(KEY_TOOLTIP_PULSE,
                    AffixText.specText(pulse),
                    StyleText.formatDecimal(HookOptions.seconds(HookOptions.intOf(options, KEY_PULSE_EVERY_TICKS, DEFAULT_PULSE_EVERY_TICKS)))));
        }
        // The homing line appears only when a bonus spec resolves.
        DamageSpec bonus = bonusOf(options);
        if (bonus != null) {
            lines.add(Component.translatable(KEY_TOOLTIP_HOMING, AffixText.specText(bonus)));
        }
        return lines;
    }
}
