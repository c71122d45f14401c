package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.AffixText;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.damage.DamageSpec;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * A damaging area burst around a projectile, on hit and/or on landing.
 *
 * <p>Strikes foes within the radius, can set them on fire, and shows particles
 * and a sound where it goes off.
 */
public final class BurstHook implements CustomHook {
    /** Burst radius, in blocks. */
    public static final String KEY_RADIUS = "radius";

    /** Whether the burst fires on hitting an entity and on landing; each defaults to true. */
    public static final String KEY_ON_HIT = "on_hit";
    /**
     * With both flags false, the hook does nothing.
     */
    public static final String KEY_ON_LAND = "on_land";

    /** Whether the entity struck is caught in its own burst. */
    public static final String KEY_HITS_TARGET = "hits_target";

    /** Seconds to set the struck target and foes in the radius on fire; 0 for none. */
    public static final String KEY_IGNITE_SECONDS = "ignite_seconds";

    /** Cosmetic: particle id, particle count and sound id of the burst. */
    public static final String KEY_PARTICLE = "particle";
    public static final String KEY_PARTICLE_COUNT = "particle_count";
    public static final String KEY_SOUND = "sound";

    private static final float DEFAULT_RADIUS = 2.5f;
    /**
     * 0 turns off ignition and its tooltip line.
     */
    private static final int DEFAULT_IGNITE_SECONDS = 0;

    private static final String DEFAULT_PARTICLE = "minecraft:explosion";
    private static final int DEFAULT_PARTICLE_COUNT = 12;
    private static final String DEFAULT_SOUND = "minecraft:entity.generic.explode";

    /** Flat damage of the default {@code damage_spec}. */
    private static final float SAMPLE_DAMAGE = 3.0f;

    private static final float SOUND_VOLUME = 0.6f;
    private static final float SOUND_PITCH = 1.2f;

    /** Scales the radius into how far out the particles go. */
    private static final double PARTICLE_SPREAD_PER_RADIUS = 0.4;
    private static final double PARTICLE_SPEED = 0.05;

    private static final String KEY_TOOLTIP_BURST = "tooltip.combat_styles_content.burst";
    private static final String KEY_TOOLTIP_BURST_HIT = "tooltip.combat_styles_content.burst.hit";
    private static final String KEY_TOOLTIP_BURST_LAND = "tooltip.combat_styles_content.burst.land";
    private static final String KEY_TOOLTIP_IGNITE = "tooltip.combat_styles_content.burst.ignite";

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_ON_HIT, Codec.BOOL, true),
            OptionField.of(KEY_ON_LAND, Codec.BOOL, true),
            OptionField.of(KEY_HITS_TARGET, Codec.BOOL, true),
            OptionField.of(KEY_RADIUS, Codec.FLOAT, DEFAULT_RADIUS),
            OptionField.of("damage_spec", DamageSpec.CODEC, DamageSpec.ofFlat(SAMPLE_DAMAGE), "@damage_spec"),
            OptionField.of(KEY_IGNITE_SECONDS, Codec.INT, DEFAULT_IGNITE_SECONDS),
            OptionField.of(KEY_PARTICLE, Codec.STRING, DEFAULT_PARTICLE),
            OptionField.of(KEY_PARTICLE_COUNT, Codec.INT, DEFAULT_PARTICLE_COUNT),
            OptionField.of(KEY_SOUND, Codec.STRING, DEFAULT_SOUND));

    @Override
    public Set<String> scopes() {
        return Set.of(CustomScopes.PROJECTILE);
    }

    @Override
    public List<OptionField> options() {
        return OPTIONS;
    }

    @Override
    public void onHit(CustomContext context, Entity source, LivingEntity target) {
        if (ProjectileStrikes.striking() || !firesOn(context.options(), KEY_ON_HIT)) {
            return;
        }
        JsonObject options = context.options();
        int ignite = HookOptions.intOf(options, KEY_IGNITE_SECONDS, DEFAULT_IGNITE_SECONDS);
        // The struck target burns even when hits_target leaves it out of the burst.
        if (ignite > 0 && target != null) {
            target.igniteForSeconds(ignite);
        }
        // With hits_target off, the entity struck is left out of the burst.
        Entity excluded = HookOptions.boolOf(options, KEY_HITS_TARGET, true) ? null : target;
        // Centred on the target's position, which is its feet. With no target, it centres on the
        // projectile.
        burst(context, source, target == null ? source.position() : target.position(), excluded);
    }

    @Override
    public void onLand(CustomContext context, Entity entity) {
        // Unlike onHit, landing does not check ProjectileStrikes.striking().
        if (!firesOn(context.options(), KEY_ON_LAND)) {
            return;
        }
        burst(context, entity, entity.position(), null);
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        List<Component> lines = new ArrayList<>();
        boolean onHit = firesOn(options, KEY_ON_HIT);
        boolean onLand = firesOn(options, KEY_ON_LAND);
        // A burst that fires on neither moment does nothing, so it shows no lines.
        if (!onHit && !onLand) {
            return lines;
        }
        // One line naming only the moments the burst fires on.
        String when = onHit && !onLand
                ? KEY_TOOLTIP_BURST_HIT
                : onLand && !onHit ? KEY_TOOLTIP_BURST_LAND : KEY_TOOLTIP_BURST;
        // A null spec shows as empty text in the line.
        DamageSpec spec = HookOptions.specOf(options);
        lines.add(Component.translatable(when,
                StyleText.formatDecimal(HookOptions.floatOf(options, KEY_RADIUS, DEFAULT_RADIUS)),
                spec == null ? Component.empty() : AffixText.specText(spec)));
        int ignite = HookOptions.intOf(options, KEY_IGNITE_SECONDS, DEFAULT_IGNITE_SECONDS);
        if (ignite > 0) {
            lines.add(Component.translatable(KEY_TOOLTIP_IGNITE, ignite));
        }
        return lines;
    }

    /** An absent field counts as enabled. */
    private static boolean firesOn(JsonObject options, String moment) {
        return HookOptions.boolOf(options, moment, true);
    }

    private static void burst(CustomContext context, Entity source, Vec3 centre, Entity excluded) {
        // Client-side calls do nothing.
        if (!(source.level() instanceof ServerLevel level)) {
            return;
        }
        JsonObject options = context.options();
        Player owner = context.owner();
        float radius = HookOptions.floatOf(options, KEY_RADIUS, DEFAULT_RADIUS);

        int ignite = HookOptions.intOf(options, KEY_IGNITE_SECONDS, DEFAULT_IGNITE_SECONDS);
        if (ignite > 0) {
            // Fire goes on before the damage, over the same radius and exclusion as the strike.
            for (LivingEntity foe : ProjectileStrikes.foesAround(level, owner, centre, radius, excluded)) {
                foe.igniteForSeconds(ignite);
            }
        }

        ProjectileStrikes.strikeArea(level, source, owner,
                HookOptions.specOf(options), centre, radius, excluded);

        // An id that resolves to no particle skips the particles. The sound below works the same
        // way.
        ParticleOptions particle = HookOptions.particleOf(
                HookOptions.stringOf(options, KEY_PARTICLE, DEFAULT_PARTICLE));
        if (particle != null) {
            // The default radius of 2.5 spreads particles 1.0 block each way.
            double spread = radius * PARTICLE_SPREAD_PER_RADIUS;
            level.sendParticles(particle, centre.x, centre.y, centre.z,
                    HookOptions.intOf(options, KEY_PARTICLE_COUNT, DEFAULT_PARTICLE_COUNT),
                    spread, spread, spread, PARTICLE_SPEED);
        }

        SoundEvent sound = HookOptions.soundOf(HookOptions.stringOf(options, KEY_SOUND, DEFAULT_SOUND));
        if (sound != null) {
            // With a null player, every nearby player hears it, the owner included.
            level.playSound(null, centre.x, centre.y, centre.z, sound, SoundSource.PLAYERS, SOUND_VOLUME, SOUND_PITCH);
        }
    }
}
