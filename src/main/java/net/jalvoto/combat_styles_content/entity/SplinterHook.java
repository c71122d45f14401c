package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.AffixEffects;
import net.jalvoto.combat_styles.affix.ProjectileLaunches;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.config.OptionField;
import net.jalvoto.combat_styles.custom.CustomContext;
import net.jalvoto.combat_styles.custom.CustomHook;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.style.StyleText;

/**
 * Splinter: when a projectile hits a foe, it bursts into {@code count} {@code shard}
 * projectiles launched from the struck target. Each shard rises first (randomly
 * scattered or fanned in a ring when {@code radial} is set), ignores the struck
 * target for {@code rise_ticks}, then homes onto a foe within {@code radius}
 * (optionally including the struck target). Hits made while
 * {@link ProjectileStrikes#striking} is active do not splinter again.
 */
public final class SplinterHook implements CustomHook {
    public static final String KEY_COUNT = "count";
    public static final String KEY_RADIUS = "radius";
    public static final String KEY_SAME_TARGET = "same_target";
    public static final String KEY_SHARD = "shard";
    public static final String KEY_RISE = "rise";
    public static final String KEY_RISE_TICKS = "rise_ticks";
    public static final String KEY_TURN = "turn";
    private static final float DEFAULT_RISE = 0.9f;
    private static final int DEFAULT_RISE_TICKS = 6;
    private static final float DEFAULT_TURN = 0.35f;

    /**
     * Horizontal scatter radius of the upward exit cone.
     */
    private static final double SCATTER = 0.35;

    /**
     * Centres the random scatter around zero.
     */
    private static final double HALF = 0.5;

    private static final String KEY_ENTITY = "entity";

    /**
     * Entity id of the default shard template.
     */
    private static final String SAMPLE_SHARD_ENTITY = "combat_styles_content:shuriken_shard";

    /**
     * Number of shards spawned per hit.
     */
    private static final int DEFAULT_COUNT = 3;

    /**
     * Search radius for splinter targets.
     */
    private static final float DEFAULT_RADIUS = 6.0f;

    private static final String KEY_TOOLTIP = "tooltip.combat_styles_content.splinter";

    /**
     * Whether the burst fans shards in a ring around the target rather than randomly.
     */
    public static final String KEY_RADIAL = "radial";

    /**
     * Horizontal speed of each radial burst shard, pushing it away from the centre.
     */
    public static final String KEY_OUTWARD = "outward";

    /**
     * Multiplier applied to the homing shard's speed.
     */
    public static final String KEY_HOME_BOOST = "home_boost";

    /**
     * Particle type id sprayed at the burst.
     */
    public static final String KEY_BURST_PARTICLE = "burst_particle";

    /**
     * Number of particles emitted at the burst center; zero disables the spray.
     */
    public static final String KEY_BURST_PARTICLE_COUNT = "burst_particle_count";

    /**
     * Optional sound id played once per burst.
     */
    public static final String KEY_BURST_SOUND = "burst_sound";
    private static final float DEFAULT_OUTWARD = 0.5f;
    private static final float DEFAULT_HOME_BOOST = 1.0f;
    private static final String DEFAULT_BURST_PARTICLE = "minecraft:end_rod";
    private static final int DEFAULT_BURST_PARTICLE_COUNT = 0;
    private static final String DEFAULT_BURST_SOUND = "";

    /**
     * Full circle in radians, used to space the radial burst shards evenly.
     */
    private static final double FULL_TURN = Math.PI * 2.0;

    /**
     * Height fraction, spread and speed of the burst particles, kept in one place.
     */
    private static final double BURST_HEIGHT = 0.6;
    private static final double BURST_SPREAD = 0.3;
    private static final double BURST_SPEED = 0.15;

    /**
     * Volume and pitch of the burst sound.
     */
    private static final float BURST_VOLUME = 0.6f;
    private static final float BURST_PITCH = 1.3f;

    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_COUNT, Codec.INT, DEFAULT_COUNT),
            OptionField.of(KEY_RADIUS, Codec.FLOAT, DEFAULT_RADIUS),
            OptionField.of(KEY_SAME_TARGET, Codec.BOOL, true),
            OptionField.of(KEY_RISE, Codec.FLOAT, DEFAULT_RISE),
            OptionField.of(KEY_RISE_TICKS, Codec.INT, DEFAULT_RISE_TICKS),
            OptionField.of(KEY_TURN, Codec.FLOAT, DEFAULT_TURN),
            OptionField.of(KEY_RADIAL, Codec.BOOL, false),
            OptionField.of(KEY_OUTWARD, Codec.FLOAT, DEFAULT_OUTWARD),
            OptionField.of(KEY_HOME_BOOST, Codec.FLOAT, DEFAULT_HOME_BOOST),
            OptionField.of(KEY_BURST_PARTICLE, Codec.STRING, DEFAULT_BURST_PARTICLE),
            OptionField.of(KEY_BURST_PARTICLE_COUNT, Codec.INT, DEFAULT_BURST_PARTICLE_COUNT),
            OptionField.of(KEY_BURST_SOUND, Codec.STRING, DEFAULT_BURST_SOUND),
            OptionField.of(KEY_SHARD, AffixEffects.Projectile.CODEC, sampleShard())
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
    public void onHit(CustomContext context, Entity source, LivingEntity target) {
        Player owner = context.owner();
        // Hits landed during a ProjectileStrikes strike do not splinter, so damage dealt by other
        // hooks cannot chain into further bursts.
        if (ProjectileStrikes.striking() || owner == null || target == null
                || !(target.level() instanceof ServerLevel level)) return;
        var options = context.options();
        var shard = shardOf(options);
        // With no shard entry, or one that fails to parse, nothing happens, not even the burst
        // effects.
        if (shard == null) return;

        // Gather foes around the target, optionally including the struck target itself.
        List<LivingEntity> others = new ArrayList<>(ProjectileStrikes.foesAround(level, owner,
                target.position(), HookOptions.floatOf(options, KEY_RADIUS, DEFAULT_RADIUS), target));
        // The struck target is appended after the nearby foes, so round-robin aims at it last. For
        // example, two foes plus the target with count 3 gives one shard each; one foe plus the
        // target gives foe, target, foe.
        if (HookOptions.boolOf(options, KEY_SAME_TARGET, true)) others.add(target);

        // Carry the source projectile's triggering value over to the shards.
        float triggering = ProjectileUpkeep.triggeringFor(source);
        int count = HookOptions.intOf(options, KEY_COUNT, DEFAULT_COUNT);
        double rise = HookOptions.floatOf(options, KEY_RISE, DEFAULT_RISE);
        int riseTicks = HookOptions.intOf(options, KEY_RISE_TICKS, DEFAULT_RISE_TICKS);
        float turn = HookOptions.floatOf(options, KEY_TURN, DEFAULT_TURN);
        // Radial bursts fan shards in an even ring around the target; otherwise they
        // scatter randomly in an upward cone.
        boolean radial = HookOptions.boolOf(options, KEY_RADIAL, false);
        double outward = HookOptions.floatOf(options, KEY_OUTWARD, DEFAULT_OUTWARD);
        // The homing speed is the shard's own speed times the boost. The default boost of 1.0
        // keeps the shard speed.
        double homeSpeed = shard.speed() * HookOptions.floatOf(options, KEY_HOME_BOOST, DEFAULT_HOME_BOOST);
        RandomSource random = level.getRandom();
        // One random start angle per burst turns the whole ring while keeping its spacing even.
        double startAngle = random.nextDouble() * FULL_TURN;
        // Effects play before the loop, so they show even when no shard ends up spawning.
        burstEffects(level, target, options);
        // Round-robin the spawn budget across foes so every target receives shards.
        for (int i = 0; i < count; i++) {
            // Only empty when no foe is in range and same_target is off.
            if (others.isEmpty()) break;
            // Shard i aims at foe i modulo the list size, spreading the count across all gathered
            // foes.
            LivingEntity aim = others.get(i % others.size());
            for (Entity spawned : ProjectileLaunches.spawnFrom(level, owner, target,
                    aim, shard, triggering, false)) {
                Vec3 velocity;
                if (radial) {
                    // Shards are spaced one full turn divided by count apart, e.g. 120 degrees for
                    // 3. Every entity spawnFrom returns for the same i shares that angle.
                    double angle = startAngle + FULL_TURN * i / Math.max(1, count);
                    velocity = new Vec3(Math.cos(angle) * outward, rise, Math.sin(angle) * outward);
                } else {
                    // Each horizontal component falls in plus or minus SCATTER, so within about
                    // 0.35 either way.
                    velocity = new Vec3((random.nextDouble() - HALF) * 2 * SCATTER, rise,
                            (random.nextDouble() - HALF) * 2 * SCATTER);
                }
                spawned.setDeltaMovement(velocity);
                // Flags the replaced motion so it is sent to clients.
                spawned.hasImpulse = true;
                if (spawned instanceof ShurikenEntity splinter) {
                    // Both calls use riseTicks, so the shard ignores the struck target only while
                    // it rises and then starts homing.
                    splinter.ignoreFor(target, riseTicks);
                    splinter.homeOn(aim, riseTicks, turn, homeSpeed);
                }
            }
        }
    }

    /**
     * Fires the burst telegraph at the target: an optional particle spray, a flash,
     * and an optional sound.
     */
    private static void burstEffects(ServerLevel level, LivingEntity target, JsonObject options) {
        ParticleOptions particle = HookOptions.particleOf(HookOptions.stringOf(options, KEY_BURST_PARTICLE, DEFAULT_BURST_PARTICLE));
        int particles = HookOptions.intOf(options, KEY_BURST_PARTICLE_COUNT, DEFAULT_BURST_PARTICLE_COUNT);
        var at = target.position().add(0.0, target.getBbHeight() * BURST_HEIGHT, 0.0);
        // The default count is 0, so the spray is off unless configured; the flash below always
        // plays.
        if (particle != null && particles > 0) {
            level.sendParticles(particle, at.x, at.y, at.z, particles,
                    BURST_SPREAD, BURST_SPREAD, BURST_SPREAD, BURST_SPEED);
        }
        level.sendParticles(ParticleTypes.FLASH, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        SoundEvent sound = HookOptions.soundOf(HookOptions.stringOf(options, KEY_BURST_SOUND, DEFAULT_BURST_SOUND));
        if (sound != null) {
            // With a null player, nobody nearby is excluded from hearing the sound.
            level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS,
                    BURST_VOLUME, BURST_PITCH);
        }
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        return List.of(Component.translatable(KEY_TOOLTIP,
                HookOptions.intOf(options, KEY_COUNT, DEFAULT_COUNT),
                StyleText.formatCompact(HookOptions.floatOf(options, KEY_RADIUS, DEFAULT_RADIUS))));
    }

    private static AffixEffects.Projectile shardOf(JsonObject options) {
        // Only an explicit shard entry counts here; absent or unparsable gives null.
        if (options == null || !options.has(KEY_SHARD)) return null;
        return AffixEffects.Projectile.CODEC.parse(JsonOps.INSTANCE, options.get(KEY_SHARD))
                .result().orElse(null);
    }

    private static AffixEffects.Projectile sampleShard() {
        var sample = new JsonObject();
        sample.addProperty(KEY_ENTITY, SAMPLE_SHARD_ENTITY);
        // Builds the default shard shown in the option schema; a parse failure leaves it null.
        return AffixEffects.Projectile.CODEC.parse(JsonOps.INSTANCE, sample).result().orElse(null);
    }
}
