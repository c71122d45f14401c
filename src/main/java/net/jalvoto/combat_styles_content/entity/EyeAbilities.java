/*
 * Implements the abilities of the beholder and great eye summons. registerDefaults seeds each
 * ability's base tuning into AbilityConfig, then registers each move, wrapped in EyeActive, with
 * AbilityRegistry. Callers ask focusFor where the eye should look, durationOf and cooldownOf for
 * timing, and call run once per tick. run resolves the tuning layers through cfg, scales the
 * damage, drops hits under the global minimum and hands off to the registered move. Most moves key
 * off the windup tick: they animate before it, then either burst once on it or act on every tick
 * after it, and all damage goes through strike, which amplifies by Convergence and may stamp a
 * mark.
 */
package net.jalvoto.combat_styles_content.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.AffixTargets;
import net.jalvoto.combat_styles.affix.CombatEffectDealer;
import net.jalvoto.combat_styles.affix.EffectChance;
import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.config.SummonTuning;
import net.jalvoto.combat_styles.damage.DamageHurt;
import net.jalvoto.combat_styles.entity.AbilityHost;
import net.jalvoto.combat_styles.entity.AbilityRegistry;
import net.jalvoto.combat_styles.entity.AbilityStrike;
import net.jalvoto.combat_styles.entity.ActiveAbility;
import net.jalvoto.combat_styles.entity.ScriptedAbilities;
import net.jalvoto.combat_styles.entity.SummonAbility;
import net.jalvoto.combat_styles.equipment.AbilityTuning;
import net.jalvoto.combat_styles.equipment.SummonProfile;

/**
 * Each eye's ability — where it looks while acting, and what it does on each tick of the act
 * (per-ability config: duration/windup/cooldown/volume/pitch). Effects aim by the summoner's view or a
 * {@link BeholderEyeEntity#abilityTarget}, some re-anchored from the {@link BeholderEyeEntity#abilityStart}
 * origin; damage sources come from {@link AbilityStrike#sourceFor}. Each ability is an {@link EyeMove},
 * reachable by name via {@link AbilityRegistry} or by {@link EyeAbility} constant.
 */
@SuppressWarnings("unused")
public final class EyeAbilities {

  // ---- constants ------------------------------------------------------------------------------------------------

  private static final double FOCUS_DISTANCE = 8.0D; // the "hover in front of you" point
  /**
   * Collapse gazes at a point this far straight below the eye's current position.
   */
  private static final double COLLAPSE_FOCUS_DROP = 4.0D; // collapse focuses this far below the eye
  /**
   * durationOf multiplies the configured span by this for a GreatEyeEntity, so collapse's 24 ticks
   * become 48.
   */
  private static final float GREAT_EYE_RECOVERY = 2.0F; // a great eye's acts last this much longer
  private static final String ENTITY_SEPARATOR = ":";

  // ---- registry ids ---------------------------------------------------------------------------------------------

  private static final String TWIN_LANCE = "twin_lance";
  /**
   * Each id is both the AbilityRegistry name and the AbilityConfig key that defineTuning fills.
   */
  private static final String FURROW = "furrow";
  private static final String WIDE_CUT = "wide_cut";
  private static final String BLINK_WATCH = "blink_watch";
  private static final String TETHER = "tether";
  private static final String ECLIPSE = "eclipse";
  private static final String SUPERNOVA = "supernova";
  private static final String COLLAPSE = "collapse";
  /**
   * Effect id that collapse and eclipse stamp through damage.applies when their mark rolls.
   */
  private static final String GAZED = "combat_styles_content:gazed";
  /**
   * Every move wrapped by EyeActive reports these same two entity ids from usedBy.
   */
  private static final List<String> USED_BY = List.of(
      "combat_styles_content:beholder_eye",
      "combat_styles_content:great_eye"
  );

  /**
   * Passed to scaledSpec for every ability built by tuning, so all of them share one spell-power
   * slope.
   */
  private static final double SPELL_POWER_PER_POINT = 0.02D; // +2%/point
  /**
   * Starting fx.volume for every entry; collapse, eclipse and supernova overwrite it.
   */
  private static final float DEFAULT_VOLUME = 0.35F;

  /**
   * Holds only static members and is never instantiated.
   */
  private EyeAbilities() {
  }

  // ---- interface ------------------------------------------------------------------------------------------------

  /** Where [eye] focuses [ability] on [tick] — a scripted focus if one is given, else the catalogue's. */
  public static Vec3 focusFor(BeholderEyeEntity eye, Player owner, String ability, int tick) {
    // A scripted ability may supply its own focus; a null result falls through to the catalogue
    // lookup by name.
    if (ScriptedAbilities.scripted(ability)) {
      Vec3 focus = ScriptedAbilities.focusFor(ability, AbilityHost.of(eye, owner), cfg(eye, owner, ability));
      if (focus != null) {
        return focus;
      }
    }
    return focusFor(eye, owner, EyeAbility.byName(ability), tick);
  }

  /** An ambient act's configured cooldown ticks (0 for idle/unknown — those never fire). */
  public static int cooldownOf(BeholderEyeEntity eye, Player owner, String ability) {
    // Ids that don't act return 0 without reading any config.
    return acts(ability) ? cfg(eye, owner, ability).cooldown() : 0;
  }

  public static Vec3 focusFor(BeholderEyeEntity eye, Player owner, EyeAbility ability, int tick) {
    LivingEntity target = eye.abilityTarget();
    // A point 8 blocks along the owner's view from their eyes; it is both the default case and the
    // fallback whenever a case yields null.
    Vec3 ahead = owner.getEyePosition().add(owner.getLookAngle().scale(FOCUS_DISTANCE));
    AbilityConfig.Entry tuned = cfg(eye, owner, ability.key());
    Vec3 focus = switch (ability) {
      // Furrow and wide cut call the same helpers their strikes use, so the gaze follows the exact
      // point doing damage.
      case FURROW -> furrowContact(eye, owner, tick, tuned);
      case WIDE_CUT -> sweepHead(eye, owner, tick, tuned);
      case BLINK_WATCH -> owner.getEyePosition();
      case COLLAPSE -> eye.position().subtract(0.0D, COLLAPSE_FOCUS_DROP, 0.0D);
      case SUPERNOVA -> owner.getEyePosition();
      // Eclipse looks at its start point raised by shape.rise, 0.9 blocks by default.
      case ECLIPSE -> eye.abilityStart().add(0.0D, tuned.shape.rise, 0.0D);
      default -> target != null ? target.getBoundingBox().getCenter() : ahead;
    };
    // furrowContact returns null when its ground probe misses, which lands here.
    return focus != null ? focus : ahead;
  }

  /** True if the id names an acting eye ability; idle/unknown never run so never arm a cooldown. */
  public static boolean acts(String ability) {
    // Blank or null ids are rejected before AbilityConfig.key is called; the idle key is excluded,
    // and the id must also be registered.
    return ability != null && !ability.isBlank()
        && !AbilityConfig.key(ability).equals(EyeAbility.IDLE.key())
        && AbilityRegistry.has(ability);
  }

  /** The act's total tick duration (0 for idle), lengthened for a great eye. */
  public static int durationOf(BeholderEyeEntity eye, Player owner, String ability) {
    if (!acts(ability)) {
      return 0;
    }
    int span = cfg(eye, owner, ability).duration();
    // Math.round on the float product keeps the result an int; e.g. 30 × 2.0 gives 60.
    return eye instanceof GreatEyeEntity ? Math.round(span * GREAT_EYE_RECOVERY) : span;
  }

  /** Runs [ability]'s strike step — name routes through the {@link AbilityRegistry}. */
  public static void run(
      BeholderEyeEntity eye, Player owner, String ability, int tick, float damage) {
    // Only the server-side entity acts; a client-side copy returns here.
    if (!(eye.level() instanceof ServerLevel level) || !acts(ability)) {
      return;
    }
    AbilityConfig.Entry tuned = cfg(eye, owner, ability);
    // damageFrom turns the caller's damage into this entry's scaled amount before the minimum
    // check.
    float scaled = tuned.damageFrom(owner, damage);
    // A scripted ability still runs when its scaled damage is under the minimum; other ids stop
    // here.
    if (scaled < SummonTuning.get().minimumDamage && !ScriptedAbilities.scripted(ability)) {
      return;
    }
    // acts already required registration, but the null check still guards the lookup.
    SummonAbility behaviour = AbilityRegistry.get(ability);
    if (behaviour != null) {
      behaviour.run(level, AbilityHost.of(eye, owner), tick, scaled, tuned);
    }
  }

  /**
   * Unlike the string overload, this gate uses ability.acting() and gives no scripted exemption
   * from the minimum damage.
   */
  public static void run(
      BeholderEyeEntity eye, Player owner, EyeAbility ability, int tick, float damage) {
    if (!(eye.level() instanceof ServerLevel level) || !ability.acting()) {
      return;
    }
    AbilityConfig.Entry tuned = cfg(eye, owner, ability.key());
    float scaled = tuned.damageFrom(owner, damage);
    if (scaled < SummonTuning.get().minimumDamage) {
      return;
    }
    SummonAbility behaviour = AbilityRegistry.get(ability.key());
    if (behaviour != null) {
      behaviour.run(level, AbilityHost.of(eye, owner), tick, scaled, tuned);
    }
  }

  /** One tick of an eye ability's strike step. */
  @FunctionalInterface
  private interface EyeMove {
    void cast(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick, float damage,
        AbilityConfig.Entry tuned);
  }

  /** Adapts an {@link EyeMove} to the registry: only a beholder eye reaches its move. */
  private record EyeActive(EyeMove move) implements ActiveAbility {

    /**
     * Hosts whose body is not a BeholderEyeEntity fall through silently, so a move never sees
     * another body type.
     */
    @Override
    public void run(ServerLevel level, AbilityHost host, int tick, float damage,
        AbilityConfig.Entry tuned) {
      if (host.body() instanceof BeholderEyeEntity eye) {
        move.cast(level, eye, host.owner(), tick, damage, tuned);
      }
    }

    @Override
    public List<String> usedBy() {
      return USED_BY;
    }
  }

  // ---- registry -------------------------------------------------------------------------------------------------

  /** Seeds each act's base tuning and exposes each ability's strike step by name. */
  public static void registerDefaults() {
    // Tuning is defined before the behaviours are registered, so each id's base entry is in
    // AbilityConfig by the time a move can be looked up.
    defineTuning();
    AbilityRegistry.register(TWIN_LANCE, new EyeActive(EyeAbilities::twinLance));
    AbilityRegistry.register(FURROW, new EyeActive(EyeAbilities::furrow));
    AbilityRegistry.register(WIDE_CUT, new EyeActive(EyeAbilities::wideCut));
    AbilityRegistry.register(BLINK_WATCH, new EyeActive(EyeAbilities::blinkWatch));
    AbilityRegistry.register(TETHER, new EyeActive(EyeAbilities::tether));
    AbilityRegistry.register(COLLAPSE, new EyeActive(EyeAbilities::collapse));
    AbilityRegistry.register(SUPERNOVA, new EyeActive(EyeAbilities::supernova));
    AbilityRegistry.register(ECLIPSE, new EyeActive(EyeAbilities::eclipse));
  }

  /** Each ability's base tuning: duration/windup, damage-vs-weapon blend, shape and effects. */
  private static void defineTuning() {
    // Arguments are base damage, weapon ratio, hits, duration and windup. With 2 hits over 10
    // ticks, lanceBeat's gap is 5, so the lance thrusts on ticks 2 and 7.
    AbilityConfig.Entry lance = tuning(2.0F, 0.5F, 2, 10, 2);
    lance.shape.range = 14.0D; lance.fx.particles = 4; lance.fx.spread = 0.10D; lance.fx.pitch = 1.8F;
    AbilityConfig.define(TWIN_LANCE, lance);

    // The seam covers its 9-block range over the 26 ticks between windup and end.
    AbilityConfig.Entry furrow = tuning(4.0F, 1.0F, 1, 30, 4);
    furrow.shape.radius = 1.10D; furrow.shape.range = 9.0D; furrow.shape.maxTargets = 4;
    furrow.fx.particles = 2; furrow.fx.spread = 0.20D; furrow.fx.pitch = 0.6F;
    AbilityConfig.define(FURROW, furrow);

    // This entry also supplies blink watch's beam: its target cap, damage source and mark.
    AbilityConfig.Entry wideCut = tuning(3.0F, 1.0F, 1, 16, 2);
    wideCut.shape.radius = 1.0D; wideCut.shape.range = 7.0D; wideCut.shape.maxTargets = 5;
    wideCut.fx.pitch = 0.7F;
    AbilityConfig.define(WIDE_CUT, wideCut);

    // Range 3 is how far beyond the target the eye reappears; the through-beam fires on tick 8.
    AbilityConfig.Entry blinkWatch = tuning(3.5F, 1.0F, 1, 18, 8);
    blinkWatch.shape.range = 3.0D; blinkWatch.fx.particles = 12; blinkWatch.fx.spread = 0.30D;
    blinkWatch.fx.pitch = 1.5F;
    AbilityConfig.define(BLINK_WATCH, blinkWatch);

    // The windup of 8 is also tether's pulse interval, so the 40-tick span splits its damage into
    // 40 / 8 = 5 slices.
    AbilityConfig.Entry tether = tuning(1.5F, 0.35F, 1, 40, 8);
    tether.damage.lifesteal = 0.35F; tether.fx.particles = 3; tether.fx.spread = 0.20D;
    tether.fx.pitch = 1.2F;
    AbilityConfig.define(TETHER, tether);

    // Rise is negative, and collapse uses its magnitude as the sink depth: 0.35 blocks by tick 18,
    // then a burst within radius 4.
    AbilityConfig.Entry collapse = tuning(6.0F, 1.0F, 1, 24, 18);
    collapse.damage.applies = GAZED; collapse.shape.radius = 4.0D; collapse.shape.rise = -0.35D;
    collapse.shape.maxTargets = 8; collapse.fx.particles = 1; collapse.fx.spread = 0.15D;
    collapse.fx.volume = 0.6F; collapse.fx.pitch = 1.4F;
    AbilityConfig.define(COLLAPSE, collapse);

    // Climbs 0.9 over 18 ticks, then bursts in radius 4.5, dragging each victim 0.35 toward the
    // eye and lifting it 0.12.
    AbilityConfig.Entry eclipse = tuning(7.0F, 1.0F, 1, 26, 18);
    eclipse.damage.applies = GAZED; eclipse.shape.radius = 4.5D; eclipse.shape.rise = 0.9D;
    eclipse.shape.pull = 0.35D; eclipse.shape.lift = 0.12D; eclipse.shape.maxTargets = 8;
    eclipse.fx.particles = 12; eclipse.fx.spread = 0.70D; eclipse.fx.volume = 0.55F;
    eclipse.fx.pitch = 0.75F;
    AbilityConfig.define(ECLIPSE, eclipse);

    // Sets detonates, and supernova is the move that spends stored Convergence on each victim.
    AbilityConfig.Entry supernova = tuning(10.0F, 1.0F, 1, 30, 22);
    supernova.damage.detonates = true; supernova.shape.radius = 6.0D; supernova.shape.rise = 1.1D;
    supernova.shape.maxTargets = 12; supernova.fx.particles = 24; supernova.fx.spread = 1.20D;
    supernova.fx.volume = 0.80F; supernova.fx.pitch = 1.15F;
    AbilityConfig.define(SUPERNOVA, supernova);
  }

  /**
   * Sets only the damage spec, hit count, timing and default volume; shape and remaining fx fields
   * keep Entry's defaults unless the caller sets them.
   */
  private static AbilityConfig.Entry tuning(float baseDamage, float weaponRatio, int hits,
      int durationTicks, int windupTicks) {
    AbilityConfig.Entry entry = new AbilityConfig.Entry();
    entry.damage.useSpec(AbilityConfig.Damage.scaledSpec(baseDamage, weaponRatio,
        SPELL_POWER_PER_POINT));
    entry.damage.hits = hits; entry.timing.durationTicks = durationTicks;
    entry.timing.windupTicks = windupTicks; entry.fx.volume = DEFAULT_VOLUME;
    return entry;
  }

  // ---- the abilities --------------------------------------------------------------------------------------------

  /** Plays a cue sound at the eye. */
  private static void cue(ServerLevel level, BeholderEyeEntity eye, SoundEvent sound, float pitch) {
    // A null player means every nearby listener hears it. The volume is the global cueVolume, not
    // the entry's fx.volume; only the pitch comes from the caller.
    level.playSound(null, BlockPos.containing(eye.position()), sound, SoundSource.PLAYERS,
        SummonTuning.get().cueVolume, pitch);
  }

  private static int lanceBeat(BeholderEyeEntity eye, Player owner, int beat) {
    AbilityConfig.Entry tuned = cfg(eye, owner, TWIN_LANCE);
    // The gap is at least 1 and guards against zero hits. With duration 10 and 2 hits, the gap is
    // 5 and beat 1 lands at 2 + 5 = 7.
    int gap = Math.max(1, tuned.duration() / Math.max(1, tuned.damage.hits));
    return tuned.windup() + (gap * beat);
  }

  /** A beam thrust fired on the eye's beats (windup, then windup + gap). */
  private static void twinLance(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick,
      float damage, AbilityConfig.Entry tuned) {
    // Any other tick does nothing; if the windup equals beat 1, the lance thrusts only once.
    if (tick != tuned.windup() && tick != lanceBeat(eye, owner, 1)) {
      return;
    } // thrust on the windup and on the first beat
    LivingEntity target = eye.abilityTarget();
    // Without a target, the beam runs shape.range blocks along the eye's own look from its muzzle.
    Vec3 aim = target != null ? target.getBoundingBox().getCenter()
        : eye.muzzle().add(eye.getLookAngle().scale(tuned.shape.range));
    // tuned.targets() caps how many distinct victims one thrust can hit.
    beam(level, eye, owner, eye.muzzle(), aim, damage, tuned.targets(), tuned);
    cue(level, eye, SoundEvents.TRIDENT_RETURN, tuned.fx.pitch);
    level.sendParticles(ParticleTypes.END_ROD, eye.getX(), eye.getY(), eye.getZ(), 4, 0.1, 0.1, 0.1, 0.02);
  }

  /** A seam that travels along the floor ahead of the eye, hurting everything standing on it. */
  private static void furrow(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick,
      float damage, AbilityConfig.Entry tuned) {
    if (tick < tuned.windup()) {
      return; // nothing lands during the windup
    }
    // A null contact means no ground lay under the seam's point, so this tick gets no beam and no
    // damage.
    Vec3 contact = furrowContact(eye, owner, tick, tuned);
    if (contact == null) {
      return;
    }
    eye.setBeamEnd(contact);
    // The cue sounds only once, as the seam starts moving.
    if (tick == tuned.windup()) {
      cue(level, eye, SoundEvents.SCULK_BLOCK_CHARGE, tuned.fx.pitch);
    }
    // trailInterval thins the particles to every Nth tick.
    if (tick % SummonTuning.get().trailInterval == 0) {
      level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
          contact.x, contact.y + 0.10D, contact.z, 2, 0.2, 0.05, 0.2, 0.01);
    }
    // Damage is spread across the active ticks, so a victim inside the box on all of them takes
    // the full amount; furrow's default 26 active ticks give damage / 26 each.
    float perTick = damage / Math.max(1, tuned.duration() - tuned.windup());
    // The box spans shape.radius horizontally and runs from 1 block below the contact to 2 above.
    AABB box = new AABB(contact.x - tuned.shape.radius, contact.y - 1.0D,
        contact.z - tuned.shape.radius, contact.x + tuned.shape.radius, contact.y + 2.0D,
        contact.z + tuned.shape.radius);
    for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, box)) {
      if (AffixTargets.canHit(owner, victim)) {
        strike(eye, owner, victim, perTick, tuned);
      }
    }
  }

  private static Vec3 furrowContact(BeholderEyeEntity eye, Player owner, int tick,
      AbilityConfig.Entry tuned) {
    // Progress runs from 0 at the windup to 1 at the end. With windup 4 and duration 30, tick 17
    // gives 13 / 26 = 0.5, which eases to 0.5, or 4.5 blocks out along a 9-block range.
    int span = Math.max(1, tuned.duration() - tuned.windup());
    double progress = Math.clamp((double) (tick - tuned.windup()) / span, 0.0D, 1.0D);
    Vec3 look = eye.sweepHeading(owner);
    Vec3 flat = new Vec3(look.x, 0.0D, look.z);
    // A heading straight up or down has no horizontal part to normalise, so the seam falls back to
    // +Z.
    if (flat.lengthSqr() < 1.0E-4D) {
      flat = new Vec3(0.0D, 0.0D, 1.0D);
    }
    Vec3 ahead = eye.position().add(flat.normalize().scale(smooth(progress) * tuned.shape.range));
    return surfaceUnder(eye, ahead);
  }

  private static double smooth(double t) {
    double clamped = Math.clamp(t, 0.0D, 1.0D);
    // Smoothstep 3t² − 2t³ keeps the endpoints 0 and 1 but eases both ends; e.g. t = 0.25 gives
    // 0.0625 × 2.5 = 0.15625.
    return clamped * clamped * (3.0D - 2.0D * clamped);
  }

  private static Vec3 surfaceUnder(BeholderEyeEntity eye, Vec3 point) {
    // The probe starts 1.5 blocks above the point and drops furrowProbeDepth below it, so a slight
    // rise in the ground is still found.
    Vec3 from = new Vec3(point.x, point.y + 1.5D, point.z);
    Vec3 to = new Vec3(point.x, point.y - SummonTuning.get().furrowProbeDepth, point.z);
    // Only collision shapes count and fluids are ignored; passing the eye as the context entity
    // ties the clip to it.
    BlockHitResult hit = eye.level().clip(new ClipContext(
        from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, eye));
    return hit.getType() == HitResult.Type.MISS ? null : hit.getLocation();
  }

  /** A beam that sweeps an arc across the owner's facing, hurting anything near its line. */
  private static void wideCut(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick,
      float damage, AbilityConfig.Entry tuned) {
    if (tick < tuned.windup()) {
      return; // no sweep during the windup
    }
    Vec3 head = sweepHead(eye, owner, tick, tuned);
    eye.setBeamEnd(head);
    if (tick == tuned.windup()) {
      cue(level, eye, SoundEvents.PLAYER_ATTACK_SWEEP, tuned.fx.pitch);
    }
    float perTick = damage / Math.max(1, tuned.duration() - tuned.windup());
    Vec3 muzzle = eye.muzzle();
    // Reach is at least 0.5, even if the configured radius is smaller.
    double reach = Math.max(0.50D, tuned.shape.radius);
    // The inflated box is only a coarse query; nearSegment then filters for closeness to the
    // actual line.
    AABB box = new AABB(muzzle, head).inflate(reach);
    for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, box)) {
      if (AffixTargets.canHit(owner, victim) && nearSegment(muzzle, head, victim, reach)) {
        strike(eye, owner, victim, perTick, tuned);
      }
    }
  }

  private static boolean nearSegment(Vec3 from, Vec3 to, LivingEntity victim, double reach) {
    Vec3 span = to.subtract(from);
    double lengthSqr = span.lengthSqr();
    Vec3 centre = victim.getBoundingBox().getCenter();
    // Projects the victim's centre onto the segment and clamps it to the endpoints. A near-zero
    // segment is treated as the single point from.
    Vec3 nearest = lengthSqr < 1.0E-4D ? from
        : from.add(span.scale(Math.clamp(centre.subtract(from).dot(span) / lengthSqr, 0.0D, 1.0D)));
    // Half the victim's width is added, so a reach of 1 and a width of 0.6 allow centres within
    // 1.3 blocks.
    double allowed = reach + (victim.getBbWidth() * 0.5D);
    return centre.distanceToSqr(nearest) <= allowed * allowed;
  }

  /** The sweep's live head point; the focus and the strike share this one path. */
  private static Vec3 sweepHead(BeholderEyeEntity eye, Player owner, int tick,
      AbilityConfig.Entry tuned) {
    int span = Math.max(1, tuned.duration() - tuned.windup());
    double raw = Math.clamp((double) (tick - tuned.windup()) / span, 0.0D, 1.0D);
    double progress = smooth(raw);
    // The yaw offset runs from −arc/2 to +arc/2 as progress goes from 0 to 1; a 90° arc sweeps
    // from −45° to +45° and passes 0° halfway through.
    double offset = -SummonTuning.get().sweepArcDegrees / 2.0D
        + (SummonTuning.get().sweepArcDegrees * progress);
    // The owner's current yaw is read every tick, so the arc turns with the owner mid-sweep.
    float yaw = owner.getYRot() + (float) offset;
    // Pitch 0 keeps the sweep level, whatever angle the owner is looking at.
    Vec3 dir = Vec3.directionFromRotation(0.0F, yaw).normalize();
    return eye.muzzle().add(dir.scale(tuned.shape.range));
  }

  /** Returns the eye's current target, or the nearest hittable enemy around the eye if it has lost it. */
  private static LivingEntity targetFor(ServerLevel level, BeholderEyeEntity eye, Player owner) {
    LivingEntity current = eye.abilityTarget();
    // A living current target is kept as is; only a missing or dead one triggers the search.
    if (current != null && current.isAlive()) {
      return current;
    }
    AABB search = eye.getBoundingBox().inflate(SummonTuning.get().reacquireRadius);
    LivingEntity best = null;
    double nearest = Double.MAX_VALUE;
    for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, search)) {
      if (!candidate.isAlive() || !AffixTargets.canHit(owner, candidate)) {
        continue;
      }
      // Squared distances are compared, so no square root is needed to pick the nearest.
      double distance = candidate.distanceToSqr(eye);
      if (distance < nearest) {
        nearest = distance;
        best = candidate;
      }
    }
    // retarget is called even when nothing qualified, passing null.
    eye.retarget(best);
    return best;
  }

  private static void blinkWatch(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick,
      float damage,
      AbilityConfig.Entry tuned) {
    // Both the teleport and the beam need a target, so with none in reach the whole act does
    // nothing.
    LivingEntity target = targetFor(level, eye, owner);
    if (target == null) {
      return;
    }
    if (tick == 1) { // re-appear on the far side of the target from the owner
      // Heads along the owner-to-target direction, so the eye lands shape.range blocks behind the
      // target from the owner's side, raised 1.2 blocks.
      Vec3 away = target.position().subtract(owner.position()).normalize();
      Vec3 spot = target.position().add(away.scale(tuned.shape.range)).add(0.0D, 1.2D, 0.0D);
      eye.setPos(spot.x, spot.y, spot.z);
      eye.holdAt(spot); // its hover anchor moves with it
      level.sendParticles(ParticleTypes.PORTAL, spot.x, spot.y, spot.z, 12, 0.3, 0.3, 0.3, 0.05);
      cue(level, eye, SoundEvents.ENDERMAN_TELEPORT, tuned.fx.pitch);
    }
    // On the windup tick the beam passes through the target's centre and runs blinkOvershoot past
    // it, so anyone behind can also be hit.
    if (tick == tuned.windup()) { // beam through the target and beyond it
      Vec3 through = target.getBoundingBox().getCenter();
      Vec3 far = through.add(through.subtract(eye.muzzle()).normalize().scale(SummonTuning.get().blinkOvershoot));
      AbilityConfig.Entry cut = cfg(eye, owner, WIDE_CUT); // the cut's damage/beam
      // Damage is blink watch's own scaled amount, but the victim cap, damage source and mark come
      // from the wide cut entry.
      beam(level, eye, owner, eye.muzzle(), far, damage, cut.targets(), cut);
    }
  }

  /** The eye holds the target latched for the whole span, ticking on its interval. */
  private static void tether(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick,
      float damage,
      AbilityConfig.Entry tuned) {
    // The target is re-resolved and the beam end updated on every tick, even on ticks that deal no
    // damage.
    LivingEntity target = targetFor(level, eye, owner);
    if (target == null) {
      return;
    }
    Vec3 centre = target.getBoundingBox().getCenter();
    eye.setBeamEnd(centre);
    if (tick % tuned.windup() != 0) {
      return; // tether's windup doubles as its interval
    }
    // Each slice is the damage divided by the number of pulses, with duration / windup using
    // integer division; e.g. 40 / 8 gives 5, so each pulse deals a fifth.
    float slice = damage / Math.max(1, tuned.duration() / tuned.windup());
    strike(eye, owner, target, slice, tuned);
    if (tuned.heals()) {
      // The heal uses the unamplified slice, not the Convergence-amplified damage; with lifesteal
      // 0.35, a slice of 2 heals 0.7.
      owner.heal(slice * tuned.damage.lifesteal);
    }
    cue(level, eye, SoundEvents.SOUL_ESCAPE.value(), tuned.fx.pitch);
    level.sendParticles(ParticleTypes.SOUL, centre.x, centre.y, centre.z, 3, 0.2, 0.2, 0.2, 0.01);
  }

  /** Sinks during the windup, then bursts around the eye and marks everything it hits. */
  private static void collapse(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick,
      float damage, AbilityConfig.Entry tuned) {
    if (tick < tuned.windup()) { // sink the anchor down over the windup
      // The anchor is recomputed from abilityStart each tick, so the sink doesn't compound; at
      // tick 9 of 18 it sits 0.175 blocks down.
      double sunk = Math.abs(tuned.shape.rise) * ((double) tick / tuned.windup());
      eye.holdAt(eye.abilityStart().subtract(0.0D, sunk, 0.0D));
      if (tick % SummonTuning.get().trailInterval == 0) {
        level.sendParticles(ParticleTypes.SCULK_SOUL, eye.getX(), eye.getY(), eye.getZ(), 1, 0.15, 0.15, 0.15, 0.01);
      }
      return;
    }
    // The burst happens only on the windup tick; later ticks do nothing until the act ends.
    if (tick != tuned.windup()) {
      return;
    }
    level.sendParticles(ParticleTypes.SONIC_BOOM, eye.getX(), eye.getY(), eye.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
    level.playSound(null, BlockPos.containing(eye.position()), SoundEvents.WARDEN_SONIC_BOOM,
        SoundSource.PLAYERS, 0.6F, 1.4F);
    // The hit area is the eye's bounding box grown by the radius, so it is a box, not a sphere.
    AABB area = eye.getBoundingBox().inflate(tuned.shape.radius);
    for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, area)) {
      if (AffixTargets.canHit(owner, victim)) {
        // strike may already stamp the rolled GAZED mark; the Convergence.apply call below runs
        // for every hit victim regardless.
        strike(eye, owner, victim, damage, tuned);
        Convergence.apply(owner, victim); // sets up the supernova
      }
    }
  }

  /** Rises during the windup, then bursts around the eye, marking and pulling everything it hits. */
  private static void eclipse(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick,
      float damage,
      AbilityConfig.Entry tuned) {
    if (tick < tuned.windup()) { // climb the anchor up over the windup
      // Climbs linearly from abilityStart; with rise 0.9 over 18 ticks, tick 9 holds the anchor
      // 0.45 blocks up.
      double climb = tuned.shape.rise * ((double) tick / tuned.windup());
      eye.holdAt(eye.abilityStart().add(0.0D, climb, 0.0D));
      if (tick % SummonTuning.get().trailInterval == 0) {
        level.sendParticles(ParticleTypes.SCULK_SOUL, eye.getX(), eye.getY(), eye.getZ(), 1, 0.2, 0.2, 0.2, 0.01);
      }
      return;
    }
    if (tick != tuned.windup()) {
      return;
    }
    level.sendParticles(ParticleTypes.SONIC_BOOM, eye.getX(), eye.getY(), eye.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
    level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, eye.getX(), eye.getY(), eye.getZ(),
        tuned.fx.particles, tuned.fx.spread, tuned.fx.spread, tuned.fx.spread, 0.15);
    level.playSound(null, BlockPos.containing(eye.position()), SoundEvents.WARDEN_SONIC_BOOM,
        SoundSource.PLAYERS, tuned.fx.volume, tuned.fx.pitch);
    AABB area = eye.getBoundingBox().inflate(tuned.shape.radius);
    for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, area)) {
      if (AffixTargets.canHit(owner, victim)) {
        strike(eye, owner, victim, damage, tuned);
        Convergence.apply(owner, victim);
        // The pull follows the strike, so the victim is moved after damage and marking.
        pull(eye, victim, tuned);
      }
    }
  }

  /** Pushes the victim horizontally toward the eye, with a small lift. */
  private static void pull(BeholderEyeEntity eye, LivingEntity victim, AbilityConfig.Entry tuned) {
    // Only the x and z of the normalised direction are used. For a gap of (3, 0, 4) the drag is
    // (0.21, 0, 0.28) at pull 0.35, with lift 0.12.
    Vec3 toward = eye.position().subtract(victim.position());
    if (toward.lengthSqr() < 1.0E-4D) {
      return;
    }
    Vec3 drag = toward.normalize().scale(tuned.shape.pull);
    victim.push(drag.x, tuned.shape.lift, drag.z);
    // Flags the entity so the server sends its new velocity to clients.
    victim.hurtMarked = true;
  }

  /** Rises during the windup, then flashes and bursts, detonating stored convergence on each victim. */
  private static void supernova(ServerLevel level, BeholderEyeEntity eye, Player owner, int tick,
      float damage, AbilityConfig.Entry tuned) {
    if (tick < tuned.windup()) { // the eye climbs over the charge
      // Climbs shape.rise, 1.1 by default, in proportion to the windup elapsed, always measured
      // from abilityStart.
      eye.holdAt(eye.abilityStart().add(0.0D, tuned.shape.rise * ((double) tick / tuned.windup()), 0.0D));
      if (tick % SummonTuning.get().trailInterval == 0) {
        level.sendParticles(ParticleTypes.END_ROD, eye.getX(), eye.getY(), eye.getZ(), 2, 0.2, 0.2, 0.2, 0.02);
      }
      return;
    }
    if (tick != tuned.windup()) {
      return;
    }
    level.sendParticles(ParticleTypes.FLASH, eye.getX(), eye.getY(), eye.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
    level.sendParticles(ParticleTypes.END_ROD, eye.getX(), eye.getY(), eye.getZ(), tuned.fx.particles,
        tuned.fx.spread, tuned.fx.spread, tuned.fx.spread, 0.35);
    level.playSound(null, BlockPos.containing(eye.position()), SoundEvents.AMETHYST_BLOCK_RESONATE,
        SoundSource.PLAYERS, tuned.fx.volume, tuned.fx.pitch);
    AABB area = eye.getBoundingBox().inflate(tuned.shape.radius);
    for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, area)) {
      if (!AffixTargets.canHit(owner, victim)) {
        continue;
      }
      // The stored charge is spent before striking, so Convergence.amplify inside strike sees the
      // post-detonation state.
      float spent = Convergence.detonate(owner, victim); // detonates the stored charge
      // spent scales the hit linearly: 0.5 gives 1.5× damage and 0 leaves the base damage.
      strike(eye, owner, victim, damage * (1.0F + spent),
          tuned);
      if (spent > 0.0F) {
        // The extra flame shows only where something was detonated, using half the burst's
        // particle count (24 gives 12).
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, victim.getX(), victim.getY() + 1.0D,
            victim.getZ(), tuned.fx.particles / 2, tuned.fx.spread, tuned.fx.spread, tuned.fx.spread, 0.2);
      }
    }
  }

  // ---- shared helpers -------------------------------------------------------------------------------------------

  /** Steps [from]→[to], striking up to [maxTargets] distinct, allowed living entities. */
  private static void beam(
      ServerLevel level, BeholderEyeEntity eye, Player owner, Vec3 from, Vec3 to,
      float damage, int maxTargets, AbilityConfig.Entry tuned) {
    // The beam end is set even for a zero-length beam, which then does no damage.
    eye.setBeamEnd(to);
    Vec3 delta = to.subtract(from);
    double length = delta.length();
    if (length < 0.001D) {
      return;
    }
    // The line is sampled every beamStep blocks from from; e.g. length 14 with step 0.5 gives 28
    // samples, the last at 13.5.
    Vec3 step = delta.normalize().scale(SummonTuning.get().beamStep);
    Set<LivingEntity> struck = new HashSet<>();
    Vec3 at = from;
    for (double travelled = 0.0D; travelled < length; travelled += SummonTuning.get().beamStep) {
      // Each sample point is a zero-size box grown by beamHitPadding.
      AABB box = new AABB(at, at).inflate(SummonTuning.get().beamHitPadding);
      List<LivingEntity> found = level.getEntitiesOfClass(LivingEntity.class, box);
      for (LivingEntity victim : found) {
        // The struck set keeps one victim from being hit twice as the padded samples overlap.
        if (!struck.contains(victim) && AffixTargets.canHit(owner, victim)) {
          strike(eye, owner, victim, damage, tuned);
          struck.add(victim);
          // Stops as soon as the cap is reached, leaving the rest of the line unchecked.
          if (struck.size() >= maxTargets) {
            return;
          }
        }
      }
      at = at.add(step);
    }
  }

  /** This summoner's per-ability config — from its resolved profile, or the shared server defaults. */
  private static AbilityConfig.Entry cfg(Player owner, String ability) {
    // A null owner, or one with no resolved profile, falls back to the shared AbilityConfig entry;
    // this overload has no eye, so it skips the caster and order layers.
    SummonProfile.Resolved resolved = owner == null ? null : BeholderEyes.resolvedFor(owner);
    return resolved == null ? AbilityConfig.get(ability) : resolved.tuningFor(ability);
  }

  private static AbilityConfig.Entry cfg(BeholderEyeEntity eye, Player owner, String ability) {
    SummonProfile.Resolved resolved = owner == null ? null : BeholderEyes.resolvedFor(owner);
    // The profile's tuning is looked up with the eye's caster when an eye is given.
    AbilityConfig.Entry entry = resolved == null ? AbilityConfig.get(ability)
        : resolved.tuningFor(ability, eye == null ? null : eye.caster());
    AbilityTuning ordered = eye == null ? null : eye.orderTuning();
    // The eye's orderTuning, if any, is laid over the resolved entry last, so it wins over both
    // the profile and the defaults.
    return ordered == null ? entry : ordered.over(entry);
  }

  /**
   * Strikes [victim] with damage amplified by convergence, tagged to the [eye]; then reports the hit to
   * a {@link GreatEyeEntity} and applies the ability's mark.
   */
  private static void strike(BeholderEyeEntity eye, Player owner, LivingEntity victim, float damage,
      AbilityConfig.Entry tuned) {
    // Hits under the global minimum, or on a null or dead victim, do nothing at all, including no
    // mark.
    if (damage < SummonTuning.get().minimumDamage || victim == null || !victim.isAlive()) {
      return;
    }
    // The damage is multiplied by the factor Convergence reports for this owner and victim.
    float amplified = damage * Convergence.amplify(owner, victim);
    DamageSource source = AbilityStrike.sourceFor(eye, owner, tuned);
    // Ignoring invulnerability frames lets per-tick moves like furrow, wide cut and tether land on
    // consecutive ticks.
    DamageHurt.bypassingIFrames(victim, source, amplified);
    if (eye instanceof GreatEyeEntity great) {
      // A great eye is told which ability key hit which victim.
      great.onAbilityHit(eye.abilityKey(), victim);
    }
    // Summon-hit effects see the amplified amount, the same value dealt.
    CombatEffectDealer.onSummonHit(owner, victim, amplified);
    applyMark(owner, victim, tuned);
  }

  /** A marking ability, if its chance rolls, stamps {@code damage.applies}×{@code appliesStacks}. */
  private static void applyMark(Player owner, LivingEntity victim, AbilityConfig.Entry tuned) {
    // No entry, or one that doesn't mark, applies nothing.
    if (tuned == null || !tuned.marks()) {
      return;
    }
    // The chance is rolled through EffectChance with the owner, so a failed roll leaves only the
    // damage.
    if (!EffectChance.rolls(owner, tuned.damage.appliesChance)) {
      return; // the mark didn't roll
    }
    Convergence.apply(owner, victim, tuned.damage.applies, tuned.damage.appliesStacks);
  }
}
