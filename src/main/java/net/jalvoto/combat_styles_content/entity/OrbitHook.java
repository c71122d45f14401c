/*
 * A custom projectile hook. When a shuriken spawns it hands the star orbit settings read from the
 * hook's JSON options, and while the star reports that it is orbiting, each server tick it emits
 * particles and periodically ignites and damages foes around it. OPTIONS declares each key with
 * its codec and default. onSpawn, onTick and tooltip read the same keys through HookOptions,
 * passing the same default constants. Options are read again on every tick rather than stored on
 * the star.
 */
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
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.AffixText;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * Makes a shuriken orbit its thrower for a while before launching it.
 *
 * <p>While the star circles it emits particles, and every {@code scorch_every_ticks} it deals
 * {@code damage_spec} to foes within {@code scorch_radius}, lighting them for {@code ignite_seconds}.</p>
 *
 * <p>Config: {@code orbit_ticks} (60), {@code radius} (2.4), {@code degrees_per_tick} (18), {@code height}
 * (1.0), {@code launch_speed} (1.8), {@code scorch_every_ticks} (10), {@code scorch_radius} (1.2),
 * {@code damage_spec} ({@code "@damage_spec"}), {@code ignite_seconds} (3), {@code particle}
 * ({@code minecraft:flame}).</p>
 */
public final class OrbitHook implements CustomHook {
    /**
     * Config key names shared by OPTIONS and by every HookOptions read; renaming one renames the
     * option users must write.
     */
    public static final String KEY_ORBIT_TICKS = "orbit_ticks";
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_DEGREES_PER_TICK = "degrees_per_tick";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_LAUNCH_SPEED = "launch_speed";
    public static final String KEY_SCORCH_EVERY_TICKS = "scorch_every_ticks";
    public static final String KEY_SCORCH_RADIUS = "scorch_radius";
    public static final String KEY_IGNITE_SECONDS = "ignite_seconds";
    public static final String KEY_PARTICLE = "particle";

    /**
     * Each default is passed both to OPTIONS and to every matching read, so one constant keeps
     * them in step.
     */
    private static final int DEFAULT_ORBIT_TICKS = 60;
    private static final float DEFAULT_RADIUS = 2.4f;
    private static final float DEFAULT_DEGREES_PER_TICK = 18.0f;
    private static final float DEFAULT_HEIGHT = 1.0f;
    private static final float DEFAULT_LAUNCH_SPEED = 1.8f;
    private static final int DEFAULT_SCORCH_EVERY_TICKS = 10;
    private static final float DEFAULT_SCORCH_RADIUS = 1.2f;
    private static final int DEFAULT_IGNITE_SECONDS = 3;
    private static final String DEFAULT_PARTICLE = "minecraft:flame";

    /** Flat damage of the default {@code damage_spec}. */
    private static final float SAMPLE_SCORCH_DAMAGE = 2f;

    /** Particles emitted at the star each orbiting tick. */
    private static final int PARTICLES_PER_TICK = 2;
    /**
     * Per-axis random offset and speed passed to sendParticles.
     */
    private static final double PARTICLE_SPREAD = 0.15;
    private static final double PARTICLE_SPEED = 0.01;

    private static final String KEY_TOOLTIP_ORBIT = "tooltip.combat_styles_content.orbit";
    private static final String KEY_TOOLTIP_SCORCH = "tooltip.combat_styles_content.orbit.scorch";
    private static final String KEY_TOOLTIP_LAUNCH = "tooltip.combat_styles_content.orbit.launch";

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_ORBIT_TICKS, Codec.INT, DEFAULT_ORBIT_TICKS),
            OptionField.of(KEY_RADIUS, Codec.FLOAT, DEFAULT_RADIUS),
            OptionField.of(KEY_DEGREES_PER_TICK, Codec.FLOAT, DEFAULT_DEGREES_PER_TICK),
            OptionField.of(KEY_HEIGHT, Codec.FLOAT, DEFAULT_HEIGHT),
            OptionField.of(KEY_LAUNCH_SPEED, Codec.FLOAT, DEFAULT_LAUNCH_SPEED),
            OptionField.of(KEY_SCORCH_EVERY_TICKS, Codec.INT, DEFAULT_SCORCH_EVERY_TICKS),
            OptionField.of(KEY_SCORCH_RADIUS, Codec.FLOAT, DEFAULT_SCORCH_RADIUS),
            OptionField.of("damage_spec", DamageSpec.CODEC, DamageSpec.ofFlat(SAMPLE_SCORCH_DAMAGE), "@damage_spec"),
            OptionField.of(KEY_IGNITE_SECONDS, Codec.INT, DEFAULT_IGNITE_SECONDS),
            OptionField.of(KEY_PARTICLE, Codec.STRING, DEFAULT_PARTICLE)
    );

    /**
     * The hook is offered only in the projectile scope.
     */
    @Override public Set<String> scopes() { return Set.of(CustomScopes.PROJECTILE); }

    @Override public List<OptionField> options() { return OPTIONS; }

    @Override
    public void onSpawn(CustomContext context, Entity spawned) {
        // Other entity types are ignored. The arguments go in the order orbit ticks, radius,
        // degrees per tick, height, launch speed.
        if (!(spawned instanceof ShurikenEntity star)) return;
        JsonObject options = context.options();
        star.orbit(
                HookOptions.intOf(options, KEY_ORBIT_TICKS, DEFAULT_ORBIT_TICKS),
                HookOptions.floatOf(options, KEY_RADIUS, DEFAULT_RADIUS),
                HookOptions.floatOf(options, KEY_DEGREES_PER_TICK, DEFAULT_DEGREES_PER_TICK),
                HookOptions.floatOf(options, KEY_HEIGHT, DEFAULT_HEIGHT),
                HookOptions.floatOf(options, KEY_LAUNCH_SPEED, DEFAULT_LAUNCH_SPEED));
    }

    @Override
    public void onTick(CustomContext context, Entity entity) {
        // Once the star stops orbiting the hook does nothing. Client levels are skipped, so
        // particles and damage come from the server alone.
        if (!(entity instanceof ShurikenEntity star) || !star.orbiting()) return;
        if (!(star.level() instanceof ServerLevel level)) return;
        JsonObject options = context.options();
        Vec3 centre = star.position();

        ParticleOptions particle = HookOptions.particleOf(HookOptions.stringOf(options, KEY_PARTICLE, DEFAULT_PARTICLE));
        // If particleOf yields null, particles are skipped but scorching still runs.
        if (particle != null) {
            level.sendParticles(particle, centre.x, centre.y, centre.z, PARTICLES_PER_TICK,
                    PARTICLE_SPREAD, PARTICLE_SPREAD, PARTICLE_SPREAD, PARTICLE_SPEED);
        }

        // Clamping to at least 1 keeps the modulo below from dividing by zero when the option is 0
        // or negative. With the default of 10, pulses land on star ticks 10, 20, 30 and so on
        // while orbiting.
        int every = Math.max(1, HookOptions.intOf(options, KEY_SCORCH_EVERY_TICKS, DEFAULT_SCORCH_EVERY_TICKS));
        if (star.tickCount % every != 0) return;

        float radius = HookOptions.floatOf(options, KEY_SCORCH_RADIUS, DEFAULT_SCORCH_RADIUS);
        int ignite = HookOptions.intOf(options, KEY_IGNITE_SECONDS, DEFAULT_IGNITE_SECONDS);
        // Ignition comes before damage and uses the same centre and radius. An ignite time of zero
        // or less skips ignition but still strikes.
        if (ignite > 0) {
            for (LivingEntity foe : ProjectileStrikes.foesAround(level, context.owner(), centre, radius, null)) {
                foe.igniteForSeconds(ignite);
            }
        }
        ProjectileStrikes.strikeArea(level, star, context.owner(), HookOptions.specOf(options), centre, radius, null);
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        // The scorch line appears only when a damage spec resolves. The orbit line shows
        // orbit_ticks as seconds, and the launch line is always added.
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(KEY_TOOLTIP_ORBIT,
                StyleText.formatDecimal(HookOptions.seconds(HookOptions.intOf(options, KEY_ORBIT_TICKS, DEFAULT_ORBIT_TICKS)))));
        DamageSpec spec = HookOptions.specOf(options);
        if (spec != null) {
            lines.add(Component.translatable(KEY_TOOLTIP_SCORCH,
                    AffixText.specText(spec), HookOptions.intOf(options, KEY_IGNITE_SECONDS, DEFAULT_IGNITE_SECONDS)));
        }
        lines.add(Component.translatable(KEY_TOOLTIP_LAUNCH));
        return lines;
    }
}
