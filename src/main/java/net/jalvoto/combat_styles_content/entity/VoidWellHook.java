package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.AffixText;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles.style.StyleText;

/// Anchors a projectile wheel into a growing well that pulls foes in and
/// pulses damage.
public final class VoidWellHook implements CustomHook {
    /// The size the well grows to by the end of its windup.
    public static final String KEY_GROW_TO = "grow_to";
    /// Windup in ticks before the well is fully grown.
    public static final String KEY_GROW_TICKS = "grow_ticks";
    /// Total lifetime in ticks, windup included.
    public static final String KEY_DURATION_TICKS = "duration_ticks";
    /// Pull radius once fully grown.
    public static final String KEY_RADIUS = "radius";
    /// Pull strength toward the well, per tick.
    public static final String KEY_PULL = "pull";
    /// Pull is planar: only the horizontal offset is used.
    private static final Vec3 HORIZONTAL = new Vec3(1.0, 0.0, 1.0);
    /// Degrees of wheel rotation per pulse; the pulse cadence reads off the
    /// disc's spin.
    public static final String KEY_TICK_EVERY_DEGREES = "tick_every_degrees";
    /// Pulse hit radius, unscaled.
    public static final String KEY_HURT_RADIUS = "hurt_radius";

    /// A disc three times its size.
    private static final float DEFAULT_GROW_TO = 3.0F;
    /// Windup ticks.
    private static final int DEFAULT_GROW_TICKS = 40;
    /// Four seconds total.
    private static final int DEFAULT_DURATION_TICKS = 80;
    /// Pull radius, unscaled.
    private static final float DEFAULT_RADIUS = 5.0F;
    /// Soft drag, not a grab.
    private static final float DEFAULT_PULL = 0.12F;
    /// One pulse per revolution.
    private static final float DEFAULT_TICK_EVERY_DEGREES = 360.0F;
    /// Default pulse damage, as a flat spec.
    private static final float SAMPLE_PULSE_DAMAGE = 2.0F;
    /// Pulse hit radius, unscaled.
    private static final float DEFAULT_HURT_RADIUS = 1.5F;

    /// Victims closer than this to the centre are not pulled.
    private static final double MIN_DISTANCE = 0.5;
    private static final int PARTICLES_PER_TICK = 4;
    private static final double PARTICLE_SPREAD_PER_SIZE = 0.35;
    private static final double PARTICLE_SPEED = 0.6;
    private static final String KEY_TOOLTIP_ANCHOR =
            "tooltip.combat_styles_content.void_well.anchor";
    private static final String KEY_TOOLTIP_PULL =
            "tooltip.combat_styles_content.void_well.pull";
    private static final String KEY_TOOLTIP_PULSE =
            "tooltip.combat_styles_content.void_well.pulse";

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_GROW_TO, Codec.FLOAT, DEFAULT_GROW_TO),
            OptionField.of(KEY_GROW_TICKS, Codec.INT, DEFAULT_GROW_TICKS),
            OptionField.of(KEY_DURATION_TICKS, Codec.INT, DEFAULT_DURATION_TICKS),
            OptionField.of(KEY_RADIUS, Codec.FLOAT, DEFAULT_RADIUS),
            OptionField.of(KEY_PULL, Codec.FLOAT, DEFAULT_PULL),
            OptionField.of(KEY_TICK_EVERY_DEGREES, Codec.FLOAT, DEFAULT_TICK_EVERY_DEGREES),
            OptionField.of("damage_spec", DamageSpec.CODEC,
                    DamageSpec.ofFlat(SAMPLE_PULSE_DAMAGE),
                    "@damage_spec"),
            OptionField.of(KEY_HURT_RADIUS, Codec.FLOAT, DEFAULT_HURT_RADIUS));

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
        // Only shuriken wheels are told to anchor; other spawned projectiles are ignored.
        if (spawned instanceof ShurikenEntity wheel) {
            wheel.anchorOnImpact();
        }
    }

    @Override
    public void onTick(CustomContext context, Entity entity) {
        // All work runs server-side, and only once the wheel has anchored.
        if (!(entity instanceof ShurikenEntity wheel) || !wheel.anchored()
                || !(wheel.level() instanceof ServerLevel level)) {
            return;
        }

        JsonObject options = context.options();
        float growTo = HookOptions.floatOf(options, KEY_GROW_TO, DEFAULT_GROW_TO);
        /// `max` because a zero windup would divide by zero on the first tick.
        int growTicks = Math.max(1, HookOptions.intOf(options, KEY_GROW_TICKS, DEFAULT_GROW_TICKS));
        int duration = HookOptions.intOf(options, KEY_DURATION_TICKS, DEFAULT_DURATION_TICKS);

        // Age counts from anchoring, so duration_ticks includes the windup.
        int age = wheel.anchoredTicks();
        // A duration of zero or less discards the wheel on its first anchored tick.
        if (age >= duration) {
            wheel.discard();
            return;
        }

        // Example: age 20 with a 40-tick windup gives progress 0.5, so size = lerp(0.5, 1, 3) = 2.
        float progress = Mth.clamp((float) age / growTicks, 0.0F, 1.0F);
        float size = Mth.lerp(progress, 1.0F, growTo);
        wheel.setSize(size);

        /// Everything that scales with size scales as `size / growTo` of its
        /// full-size value, so the numbers the tooltips advertise hold at
        /// full maturity.
        double growth = size / Math.max(growTo, 1.0F);
        // Example: size 2 with grow_to 3 gives growth 0.667, so radius 5 becomes 3.33. With
        // grow_to below 1 the divisor stays 1 and growth equals size.
        double radius = HookOptions.floatOf(options, KEY_RADIUS, DEFAULT_RADIUS) * growth;
        // Pull strength is not scaled by growth.
        double pull = HookOptions.floatOf(options, KEY_PULL, DEFAULT_PULL);
        Vec3 centre = wheel.position();

        for (LivingEntity victim : ProjectileStrikes.foesAround(level, context.owner(), centre,
                radius, null)) {
            // Vertical offset is dropped, so victims are dragged sideways only.
            Vec3 toward = centre.subtract(victim.position()).multiply(HORIZONTAL);
            double distance = toward.length();
            // Skipping victims this close keeps pull / distance bounded and stops jitter across
            // the centre.
            if (distance < MIN_DISTANCE) {
                continue;
            }
            // Scaling by pull / distance makes each tick's push exactly `pull` long, 0.12 by
            // default, whatever the distance.
            victim.setDeltaMovement(victim.getDeltaMovement().add(toward.scale(pull / distance)));
            // Marks the velocity change for sending to the client, which owns a player's own
            // movement.
            victim.hurtMarked = true;
        }

        // Pulses follow the wheel's spin, so a faster disc pulses more often.
        if (pulsesAt(age, wheel.spin(), HookOptions.floatOf(options, KEY_TICK_EVERY_DEGREES,
                DEFAULT_TICK_EVERY_DEGREES))) {
            ProjectileStrikes.strikeArea(level, wheel, context.owner(),
                    HookOptions.specOf(options), centre,
                    HookOptions.floatOf(options, KEY_HURT_RADIUS, DEFAULT_HURT_RADIUS) * growth,
                    null);
        }

        // Particle spread follows size; a fully grown size 3 spreads 1.05.
        double spread = size * PARTICLE_SPREAD_PER_SIZE;
        level.sendParticles(ParticleTypes.PORTAL, centre.x, centre.y, centre.z,
                PARTICLES_PER_TICK, spread, spread, spread, PARTICLE_SPEED);
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        List<Component> lines = new ArrayList<>();
        // Tooltips advertise the full-grown values, not the scaled ones in effect during the
        // windup.
        lines.add(Component.translatable(KEY_TOOLTIP_ANCHOR,
                StyleText.formatDecimal(HookOptions.floatOf(options, KEY_GROW_TO, DEFAULT_GROW_TO)),
                StyleText.formatDecimal(HookOptions.seconds(
                        HookOptions.intOf(options, KEY_GROW_TICKS, DEFAULT_GROW_TICKS)))));
        lines.add(Component.translatable(KEY_TOOLTIP_PULL,
                StyleText.formatDecimal(HookOptions.floatOf(options, KEY_RADIUS, DEFAULT_RADIUS)),
                StyleText.formatDecimal(HookOptions.seconds(
                        HookOptions.intOf(options, KEY_DURATION_TICKS, DEFAULT_DURATION_TICKS)))));
        DamageSpec spec = HookOptions.specOf(options);
        // The pulse line appears only when a damage spec resolves.
        if (spec != null) {
            lines.add(Component.translatable(KEY_TOOLTIP_PULSE,
                    AffixText.specText(spec),
                    StyleText.formatDecimal(
                            HookOptions.floatOf(options, KEY_HURT_RADIUS, DEFAULT_HURT_RADIUS))));
        }
        return lines;
    }

    /// Whether the spin accumulated by this tick crossed another
    /// `degreesPerPulse` boundary.
    private static boolean pulsesAt(int age, float spin, float degreesPerPulse) {
        // Non-positive spin or stride never pulses. Age 0 has no previous tick to compare against.
        if (spin <= 0.0F || degreesPerPulse <= 0.0F || age <= 0) {
            return false;
        }
        /// Stride counter; a pulse fires each time the spin passes another
        /// boundary.
        int strides = Mth.floor(age * spin / degreesPerPulse);
        // Example: spin 18 per tick with a 360 stride gives floor(20·18/360) = 1 against
        // floor(19·18/360) = 0, so pulses fire at ages 20, 40, 60.
        int previous = Mth.floor((age - 1) * spin / degreesPerPulse);
        return strides > previous;
    }
}
