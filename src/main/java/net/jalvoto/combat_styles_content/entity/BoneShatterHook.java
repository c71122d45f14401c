/*
 * A projectile hook that spawns extra bone projectiles in two cases, both only on the server and
 * only with an owner player, and both gated by a random roll against a configured chance. onLand
 * works only for a ShurikenEntity that is not returning: it throws shatter_count shards back
 * against the shuriken's travel with an upward tilt, plays a sound, then tells the shuriken to
 * shatter. onHit, which does nothing while ProjectileStrikes.striking() is true, throws hit_count
 * shards upward from the target's upper body. Both go through launch(), which resolves the "bone"
 * spawn spec from the options and gives each spawned entity a position and a velocity drawn from
 * the Velocity it is handed.
 */
package net.jalvoto.combat_styles_content.entity;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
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

/**
 * A projectile hook that scatters bone shards.
 *
 * <p>Two chances and two shapes: a shuriken landing (and not returning) may
 * shatter and throw shards back away from where it came, and a hit may throw a
 * few shards up out of the target.
 */
public final class BoneShatterHook implements CustomHook {
    /**
     * Option keys read through HookOptions; each has a default below and an entry in OPTIONS.
     */
    public static final String KEY_SHATTER_CHANCE = "shatter_chance";
    public static final String KEY_SHATTER_COUNT = "shatter_count";
    /** How fast the shards leave, in blocks per tick. */
    public static final String KEY_SHATTER_SPEED = "shatter_speed";

    public static final String KEY_HIT_CHANCE = "hit_chance";
    public static final String KEY_HIT_COUNT = "hit_count";
    /** Upward speed of the shards thrown from a struck target. */
    public static final String KEY_HIT_RISE = "hit_rise";

    /**
     * Holds an AffixEffects.Projectile spec that says what to spawn for each shard.
     */
    public static final String KEY_BONE = "bone";

    /**
     * A roll passes when nextFloat() falls below the chance, so 0.5 shatters about half of the
     * landings that qualify.
     */
    private static final float DEFAULT_SHATTER_CHANCE = 0.5f;
    private static final int DEFAULT_SHATTER_COUNT = 4;
    private static final float DEFAULT_SHATTER_SPEED = 0.55f;

    /**
     * At 0.1, about one hit in ten throws shards.
     */
    private static final float DEFAULT_HIT_CHANCE = 0.1f;
    private static final int DEFAULT_HIT_COUNT = 2;
    private static final float DEFAULT_HIT_RISE = 0.7f;

    /** Horizontal spread of shards thrown from a struck target. */
    private static final double SCATTER = 0.35;
    /** Centres the uniform jitter around zero: [0, 1) to [-0.5, 0.5). */
    private static final double HALF = 0.5;
    /** Minimum upward part of a landing shard's direction. */
    private static final double LIFT_MIN = 0.25;
    /**
     * The raw upward part of a landing shard's direction is drawn from [0.25, 0.6) before the
     * vector is normalised.
     */
    private static final double LIFT_RANGE = 0.35;
    /** Where on a target the shards start, as a fraction of its height. */
    private static final double TARGET_HEIGHT_RATIO = 0.75;
    /** Displayed chances are whole percentages. */
    private static final double PERCENT = 100.0;

    private static final float SOUND_VOLUME = 0.7f;
    private static final float SOUND_PITCH = 0.8f;

    private static final String KEY_ENTITY = "entity";
    /**
     * The only field of the fallback spec that sampleBone() parses.
     */
    private static final String SAMPLE_BONE_ENTITY = "combat_styles_content:bone_shard";

    private static final String KEY_TOOLTIP_SHATTER = "tooltip.combat_styles_content.bone_shatter.wall";
    private static final String KEY_TOOLTIP_HIT = "tooltip.combat_styles_content.bone_shatter.hit";

    /**
     * Each option with its codec and default; the bone default is parsed once here from the sample
     * spec.
     */
    private static final List<OptionField> OPTIONS = List.of(
            OptionField.of(KEY_SHATTER_CHANCE, Codec.FLOAT, DEFAULT_SHATTER_CHANCE),
            OptionField.of(KEY_SHATTER_COUNT, Codec.INT, DEFAULT_SHATTER_COUNT),
            OptionField.of(KEY_SHATTER_SPEED, Codec.FLOAT, DEFAULT_SHATTER_SPEED),
            OptionField.of(KEY_HIT_CHANCE, Codec.FLOAT, DEFAULT_HIT_CHANCE),
            OptionField.of(KEY_HIT_COUNT, Codec.INT, DEFAULT_HIT_COUNT),
            OptionField.of(KEY_HIT_RISE, Codec.FLOAT, DEFAULT_HIT_RISE),
            OptionField.of(KEY_BONE, AffixEffects.Projectile.CODEC, sampleBone()));

    @Override
    public Set<String> scopes() {
        return Set.of(CustomScopes.PROJECTILE);
    }

    @Override
    public List<OptionField> options() {
        return OPTIONS;
    }

    @Override
    public void onLand(CustomContext context, Entity entity) {
        Player owner = context.owner();
        // Spawning needs an owner player and a ServerLevel, so landings on the client or without
        // an owner are ignored.
        if (owner == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }
        // Only a shuriken that is not on its way back can shatter.
        if (!(entity instanceof ShurikenEntity wheel) || ReturningHook.returning(entity)) {
            return;
        }

        JsonObject options = context.options();
        // nextFloat() is in [0, 1), so a chance of 0 never fires and a chance of 1 or more always
        // does.
        if (level.getRandom().nextFloat() >= HookOptions.floatOf(options, KEY_SHATTER_CHANCE, DEFAULT_SHATTER_CHANCE)) {
            return;
        }

        double speed = HookOptions.floatOf(options, KEY_SHATTER_SPEED, DEFAULT_SHATTER_SPEED);
        launch(level, owner, entity, entity.position(), options,
                HookOptions.intOf(options, KEY_SHATTER_COUNT, DEFAULT_SHATTER_COUNT),
                random -> {
                    // Worked out again for each shard from the shuriken's current velocity; a
                    // stopped shuriken gives a zero vector, which leaves only the jitter and the
                    // lift.
                    Vec3 away = entity.getDeltaMovement().reverse().normalize();
                    // Sideways jitter is in [-1, 1) on x and z. With away (1, 0, 0), jitters of
                    // +0.2 and -0.4 and a lift of 0.4, the vector (1.2, 0.4, -0.4) normalises to
                    // about (0.905, 0.302, -0.302), and the default speed of 0.55 makes it about
                    // (0.50, 0.17, -0.17).
                    return new Vec3(
                            away.x + (random.nextDouble() - HALF) * 2,
                            LIFT_MIN + random.nextDouble() * LIFT_RANGE,
                            away.z + (random.nextDouble() - HALF) * 2)
                            .normalize().scale(speed);
                });

        level.playSound(null, entity.blockPosition(), SoundEvents.SKELETON_DEATH,
                SoundSource.PLAYERS, SOUND_VOLUME, SOUND_PITCH);

        // Called after launch, so the shards are placed and aimed from the shuriken's state before
        // it shatters.
        wheel.shatterOnLanding();
    }

    @Override
    public void onHit(CustomContext context, Entity source, LivingEntity target) {
        if (ProjectileStrikes.striking()) {
            return;
        }
        Player owner = context.owner();
        // A hit with no target, no owner, or outside a ServerLevel throws nothing.
        if (owner == null || target == null || !(target.level() instanceof ServerLevel level)) {
            return;
        }

        JsonObject options = context.options();
        if (level.getRandom().nextFloat() >= HookOptions.floatOf(options, KEY_HIT_CHANCE, DEFAULT_HIT_CHANCE)) {
            return;
        }

        double rise = HookOptions.floatOf(options, KEY_HIT_RISE, DEFAULT_HIT_RISE);
        // Out of the upper body of the target, not its feet.
        Vec3 from = target.position().add(0, target.getBbHeight() * TARGET_HEIGHT_RATIO, 0);
        // The projectile is the origin, so the shards take their triggering from it. Each velocity
        // has x and z in [-0.35, 0.35) and y fixed at rise; it is not normalised, so shards leave
        // at about the rise speed.
        launch(level, owner, source, from, options,
                HookOptions.intOf(options, KEY_HIT_COUNT, DEFAULT_HIT_COUNT),
                random -> new Vec3(
                        (random.nextDouble() - HALF) * (SCATTER * 2),
                        rise,
                        (random.nextDouble() - HALF) * (SCATTER * 2)));
    }

    @Override
    public List<Component> tooltip(JsonObject options) {
        // Chances are shown as rounded percentages, so 0.1 becomes 10.
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(KEY_TOOLTIP_SHATTER,
                Math.round(HookOptions.floatOf(options, KEY_SHATTER_CHANCE, DEFAULT_SHATTER_CHANCE) * PERCENT),
                HookOptions.intOf(options, KEY_SHATTER_COUNT, DEFAULT_SHATTER_COUNT)));
        lines.add(Component.translatable(KEY_TOOLTIP_HIT,
                Math.round(HookOptions.floatOf(options, KEY_HIT_CHANCE, DEFAULT_HIT_CHANCE) * PERCENT),
                HookOptions.intOf(options, KEY_HIT_COUNT, DEFAULT_HIT_COUNT)));
        return lines;
    }

    /**
     * Runs count rounds; each spawnFrom call can return several entities, and each one is moved to
     * from and gets its own velocity draw.
     */
    private static void launch(ServerLevel level, Player owner, Entity origin, Vec3 from,
                               JsonObject options, int count, Velocity velocity) {
        AffixEffects.Projectile bone = boneOf(options);
        // A bone value the codec rejects spawns nothing.
        if (bone == null) {
            return;
        }
        // The shards take their triggering from the projectile they came from.
        float triggering = ProjectileUpkeep.triggeringFor(origin);
        for (int index = 0; index < count; index++) {
            for (Entity spawned : ProjectileLaunches.spawnFrom(
                    level, owner, origin, null, bone, triggering, false)) {
                // Every spawned entity starts at from, wherever the origin is.
                spawned.setPos(from.x, from.y, from.z);
                spawned.setDeltaMovement(velocity.next(level.getRandom()));
                // Marks the new velocity so that it is sent to clients.
                spawned.hasImpulse = true;
            }
        }
    }

    /**
     * With no options object or no bone key, the sample is used; a bone value that is present but
     * fails to parse gives null, which launch treats as nothing to spawn.
     */
    private static AffixEffects.Projectile boneOf(JsonObject options) {
        if (options == null || !options.has(KEY_BONE)) {
            return sampleBone();
        }
        return AffixEffects.Projectile.CODEC.parse(JsonOps.INSTANCE, options.get(KEY_BONE)).result().orElse(null);
    }

    /**
     * Builds a JSON object holding only the entity field and parses it with the same codec;
     * returns null if the codec rejects it.
     */
    private static AffixEffects.Projectile sampleBone() {
        JsonObject sample = new JsonObject();
        sample.addProperty(KEY_ENTITY, SAMPLE_BONE_ENTITY);
        return AffixEffects.Projectile.CODEC.parse(JsonOps.INSTANCE, sample).result().orElse(null);
    }

    /** Fills one shard's velocity, given a random source to scatter it. */
    private interface Velocity {
        /**
         * Called once per spawned entity, with the level's random source.
         */
        Vec3 next(RandomSource random);
    }
}
