package net.jalvoto.combat_styles_content.entity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.damage.DamageDealer;
import net.jalvoto.combat_styles.damage.DamageSpec;

/**
 * The server-side flow of the gaze ritual — the caster settles the channel, the owned
 * beholder eyes gather into a crown one per interval, and the shockwave releases scaled by
 * the crown size. This class owns only the ritual's settle counting, timing, effects and
 * release.
 */
public final class GazeRitual {

  private static final int PULSE_PARTICLES = 14;
  private static final double PULSE_SPREAD = 0.6;
  private static final double PULSE_SPEED = 0.02;
  private static final int TRAIL_PARTICLES = 2;
  private static final int TRAIL_INTERVAL = 4;
  private static final double TRAIL_SPREAD = 0.15;
  private static final double TRAIL_SPEED = 0.01;
  private static final double LINK_STEP = 0.35;
  private static final double CHEST_HEIGHT = 1.1;
  private static final float CALL_VOLUME = 0.45F;
  private static final float PITCH_STEP = 0.08F;
  private static final float BASE_PITCH = 0.9F;
  private static final int RING_POINTS = 28;
  private static final int RING_POINTS_PER_EYE = 8;
  private static final double RING_HEIGHT = 0.15;
  private static final double RING_SPEED_PER_BLOCK = 0.09;
  private static final double INNER_RING_SPEED = 0.55;
  private static final int COLUMN_PARTICLES = 24;
  private static final double COLUMN_SPREAD = 0.25;
  private static final double COLUMN_HEIGHT = 1.2;
  private static final double COLUMN_SPEED = 0.12;
  private static final int HIT_PARTICLES = 8;
  private static final double HIT_SPREAD = 0.35;
  private static final double HIT_SPEED = 0.1;
  private static final double SOURCE_HEIGHT = 1.0;
  private static final double TWO_PI = 2.0 * Math.PI;
  private static final double MIN_DISTANCE_SQR = 1.0e-4;
  private static final float WAVE_VOLUME = 0.6F;
  private static final float WAVE_PITCH = 0.8F;
  /** Fraction of the victim's height where hit particles spawn. */
  private static final double BODY_HEIGHT = 0.5;
  private static final Vec3 HORIZONTAL = new Vec3(1, 0, 1);

  /** Consecutive settled ticks per caster, cleared once settled or when the gaze lets go. */
  private static final Map<UUID, Integer> SETTLED = new ConcurrentHashMap<>();

  private GazeRitual() {}

  // ---- Settle: the steady gaze that opens the ritual ----

  /** Counts one tick of steady gaze; {@code true} once the channel has settled. */
  public static boolean settle(Player player, GazeTuning tuning) {
    // The first call stores 1. With settleTicks 5, the fifth consecutive call returns true and
    // clears the counter. A settleTicks of 1 or less settles on the first call.
    int held = SETTLED.merge(player.getUUID(), 1, Integer::sum);
    if (held < tuning.settleTicks()) {
      return false;
    }
    SETTLED.remove(player.getUUID());
    return true;
  }

  /** Breaks the settle. */
  public static void unsettle(Player player) {
    SETTLED.remove(player.getUUID());
  }

  /**
   * Same as unsettle, but keyed by id for when no Player object is available.
   */
  public static void forget(UUID playerId) {
    SETTLED.remove(playerId);
  }

  // ---- Gather: the rally, one eye per interval ----

  /**
   * One channel tick of the rally: pulls the next eye at each interval boundary and
   * streams the trail from crowned eyes. Returns the crown size after the tick.
   */
  public static int tick(ServerLevel level, Player player, int elapsed, GazeTuning tuning) {
    List<BeholderEyeEntity> eyes = BeholderEyes.ownedEyesOf(player);
    if (eyes.isEmpty()) {
      return 0;
    }
    int interval = tuning.gatherIntervalTicks();
    int crowned = countCrowned(eyes);
    // gatherIntervalTicks is used as a modulus, so it must be positive. With interval 10, eyes
    // join at elapsed 10, 20, 30 and so on, one per boundary at most.
    if (elapsed >= interval && elapsed % interval == 0 && crowned < eyes.size()) {
      BeholderEyeEntity next = nearestFree(player, eyes);
      if (next != null) {
        // The slot passed in is the count before this eye, so the first eye gets slot 0.
        next.joinCrown(crowned);
        crowned++;
        // The new size sets the chime pitch: 0.9 + 0.08 × 1 = 0.98 for the first eye, 1.14 for the
        // third.
        announce(level, player, next, crowned);
      }
    }
    if (elapsed % TRAIL_INTERVAL == 0) {
      for (BeholderEyeEntity eye : eyes) {
        if (eye.inCrown()) {
          level.sendParticles(
              ParticleTypes.END_ROD,
              eye.getX(),
              eye.getY(),
              eye.getZ(),
              TRAIL_PARTICLES,
              TRAIL_SPREAD,
              TRAIL_SPREAD,
              TRAIL_SPREAD,
              TRAIL_SPEED);
        }
      }
    }
    return crowned;
  }

  /** Whether every owned eye has joined the crown. */
  public static boolean complete(Player player, int crowned) {
    List<BeholderEyeEntity> eyes = BeholderEyes.ownedEyesOf(player);
    // With no eyes left the ritual is never complete, even though a crowned count of 0 would meet
    // size 0.
    return !eyes.isEmpty() && crowned >= eyes.size();
  }

  /** Ends the ritual without release: clears the settle and sends every eye out of the crown. */
  public static void release(Player player) {
    unsettle(player);
    for (BeholderEyeEntity eye : BeholderEyes.ownedEyesOf(player)) {
      eye.leaveCrown();
    }
  }

  // ---- Shockwave: the scaled expanding pulse ----

  /**
   * Fires the wave: every foe in the crown-scaled radius takes the scaled damage, is pushed
   * away from the caster, and gains gazed stacks. Returns the number of foes caught.
   */
  public static int shockwave(
      final ServerLevel level,
      final Player player,
      final int crowned,
      final GazeTuning tuning) {
    double radius = tuning.radiusFor(crowned);
    double strength = tuning.strengthFor(crowned);
    Vec3 centre = player.position();
    // Particles and sound play even when no foe is caught.
    waveParticles(level, centre, radius, crowned);
    level.playSound(
        null,
        player.blockPosition(),
        SoundEvents.GENERIC_EXPLODE.value(),
        SoundSource.PLAYERS,
        WAVE_VOLUME,
        WAVE_PITCH);
    List<LivingEntity> caught =
        ProjectileStrikes.foesAround(level, player, centre, radius, player);
    if (caught.isEmpty()) {
      return 0;
    }
    DamageSpec spec = tuning.damage();
    DamageSource src =
        DamageDealer.specSourceFor(player, spec)
            .orElseGet(() -> player.damageSources().indirectMagic(player, player));
    float volleyAmp = tuning.damageScaleFor(crowned);
    // Example: 2 per eye × 3 crowned eyes = 6 stacks. Convergence then caps this at its own
    // maximum, and a negative product adds nothing.
    int stacks = Math.max(0, tuning.gazedPerEye() * crowned);
    // All strikes of the wave are dealt inside one dealing batch.
    DamageDealer.beginDealing();
    try {
      for (LivingEntity victim : caught) {
        float amount = spec.amountFor(player, 0f, victim) * volleyAmp;
        // A zero amount skips only the damage. The push, the stacks and the particles still apply.
        if (amount > 0) {
          DamageDealer.dealSpec(
              player, victim, spec, amount, src);
        }
        push(player, victim, strength, tuning.lift());
        if (stacks > 0) {
          Convergence.apply(
              player, victim, null, stacks);
        }
        level.sendParticles(
            ParticleTypes.ENCHANTED_HIT,
            victim.getX(),
            victim.getY(BODY_HEIGHT),
            victim.getZ(),
            HIT_PARTICLES,
            HIT_SPREAD,
            HIT_SPREAD,
            HIT_SPREAD,
            HIT_SPEED);
        level.sendParticles(
            ParticleTypes.SOUL,
            victim.getX(),
            victim.getY(BODY_HEIGHT),
            victim.getZ(),
            HIT_PARTICLES,
            HIT_SPREAD,
            HIT_SPREAD,
            HIT_SPREAD,
            HIT_SPEED);
      }
    } finally {
      DamageDealer.endDealing();
    }
    return caught.size();
  }

  private static void push(Player player, LivingEntity victim, double strength, double lift) {
    // Horizontal away-vector plus an upward kick; a victim standing on the caster is left alone.
    Vec3 away = victim.position().subtract(player.position()).multiply(HORIZONTAL);
    // The threshold is a squared distance, 0.01 blocks. Closer than that, normalize would have no
    // usable direction.
    if (away.lengthSqr() < MIN_DISTANCE_SQR) {
      return;
    }
    Vec3 kick = away.normalize().scale(strength);
    victim.push(kick.x, lift, kick.z);
    // Flags the velocity change so the server sends it to the client, which matters for player
    // victims.
    victim.hurtMarked = true;
  }

  /** The burst at the caster, a rising column, and three outward rings scaled by the radius. */
  private static void waveParticles(
      final ServerLevel level, final Vec3 centre, final double radius, final int crowned) {
    level.sendParticles(
        ParticleTypes.SONIC_BOOM, centre.x, centre.y + SOURCE_HEIGHT, centre.z, 1, 0, 0, 0, 0);
    level.sendParticles(
        ParticleTypes.END_ROD,
        centre.x,
        centre.y + COLUMN_HEIGHT,
        centre.z,
        COLUMN_PARTICLES,
        COLUMN_SPREAD,
        COLUMN_HEIGHT,
        COLUMN_SPREAD,
        COLUMN_SPEED);
    // 28 points plus 8 per eye beyond the first. For example, 3 eyes give 44, and 0 or 1 eyes give
    // 28.
    int points = RING_POINTS + RING_POINTS_PER_EYE * Math.max(0, crowned - 1);
    // Ring speed grows with the radius. For example, radius 8 gives 0.72.
    double surge = radius * RING_SPEED_PER_BLOCK;
    ring(level, centre, points, ParticleTypes.SOUL_FIRE_FLAME, surge);
    ring(level, centre, points, ParticleTypes.END_ROD, surge * INNER_RING_SPEED);
    ring(level, centre, points / 2, ParticleTypes.SCULK_SOUL, surge);
  }

  private static void ring(
      final ServerLevel level,
      final Vec3 centre,
      final int points,
      final ParticleOptions particle,
      final double speed) {
    for (int i = 0; i < points; i++) {
      // points is always at least 14 here, so the division never hits zero.
      double angle = TWO_PI * i / points;
      double dx = Math.cos(angle);
      double dz = Math.sin(angle);
      // Count 0 makes the offsets a direction, so each particle flies outward.
      level.sendParticles(particle, centre.x, centre.y + RING_HEIGHT, centre.z, 0, dx, 0, dz, speed);
    }
  }

  // ---- Small helpers ----

  private static int countCrowned(final List<BeholderEyeEntity> eyes) {
    int n = 0;
    for (BeholderEyeEntity eye : eyes) {
      if (eye.inCrown()) {
        n++;
      }
    }
    return n;
  }

  /** The first permanent eye not yet crowned, else the nearest temporary one. */
  private static BeholderEyeEntity nearestFree(
      final Player player, final List<BeholderEyeEntity> eyes) {
    BeholderEyeEntity best = null;
    double bestDist = Double.MAX_VALUE;
    for (BeholderEyeEntity eye : eyes) {
      if (eye.inCrown()) {
        continue;
      }
      if (!eye.temporary()) {
        // Permanent eyes are taken in list order, not by distance. Distance only decides among
        // temporary eyes.
        return eye; // permanent beholders join the crown first
      }
      double dist = eye.distanceToSqr(player);
      if (dist < bestDist) {
        bestDist = dist;
        best = eye;
      }
    }
    return best;
  }

  /** The flare at an eye, the particle thread from the caster to it, and a rising chime. */
  private static void announce(
      final ServerLevel level, final Player player, final BeholderEyeEntity eye, final int crowned) {
    level.sendParticles(
        ParticleTypes.SOUL_FIRE_FLAME,
        eye.getX(),
        eye.getY(),
        eye.getZ(),
        PULSE_PARTICLES,
        PULSE_SPREAD,
        PULSE_SPREAD,
        PULSE_SPREAD,
        PULSE_SPEED);
    link(level, player.position().add(0, CHEST_HEIGHT, 0), eye.position());
    level.playSound(
        null,
        BlockPos.containing(eye.position()),
        SoundEvents.AMETHYST_BLOCK_CHIME,
        SoundSource.PLAYERS,
        CALL_VOLUME,
        BASE_PITCH + PITCH_STEP * crowned);
  }

  /** A particle thread between two points. */
  private static void link(final ServerLevel level, final Vec3 from, final Vec3 to) {
    Vec3 delta = to.subtract(from);
    // Example: 2 blocks gives ceil(2 / 0.35) = 6 steps and 7 particles, both ends included. At
    // zero length, steps is 0 and max(1, steps) keeps the division valid, leaving one particle at
    // the start.
    int steps = (int) Math.ceil(delta.length() / LINK_STEP);
    for (int i = 0; i <= steps; i++) {
      Vec3 p = from.add(delta.scale(i / (double) Math.max(1, steps)));
      level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0, 0, 0, 0);
    }
  }
}
