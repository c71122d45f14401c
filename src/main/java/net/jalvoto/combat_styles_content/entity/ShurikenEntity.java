package net.jalvoto.combat_styles_content.entity;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.custom.Customs;
import net.jalvoto.combat_styles.damage.DamageHurt;
import net.jalvoto.combat_styles.damage.FiredFrom;
import net.jalvoto.combat_styles_content.CombatStylesContent;
import net.jalvoto.combat_styles_content.enchantment.ContentEnchantments;
import net.jalvoto.combat_styles_content.item.ContentItems;

/**
 * A thrown shuriken. It flies straight without gravity and spins while it flies;
 * Sharpness and Ricochet on the thrown stack are read through {@link ContentEnchantments}.
 *
 * <p>The entity is deliberately dumb; the configurable behaviour is layered on
 * through its knobs:
 * <ul>
 *   <li><b>pierceLeft</b> — passes through this many targets before it's spent.</li>
 *   <li><b>spin / size / centered</b> — synced cosmetics: how fast it twirls, how
 *       big it is. Size scales its hitbox.</li>
 *   <li><b>anchorsOnImpact</b> — plants where it lands instead of despawning.</li>
 *   <li><b>trail</b> — a synced particle stream emitted while it flies.</li>
 *   <li><b>orbit</b> — it circles its owner, then is released along the owner's look.</li>
 *   <li><b>anchoredTicks</b> — an anchored star is removed after a while so it can't
 *       leak forever.</li>
 * </ul>
 */
public class ShurikenEntity extends ThrowableItemProjectile implements FiredFrom {
    private static final EntityDataAccessor<Float> SPIN = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> ANCHORED = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.BOOLEAN);
    /** Dropped: the star falls and lies on the ground until picked up or it fades. */
    private static final EntityDataAccessor<Boolean> DROPPED = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.BOOLEAN);
    /** Tilt angle (degrees), nudged on every bounce so the star reads as having rolled. */
    private static final EntityDataAccessor<Float> TILT = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.FLOAT);

    private float trailCarry;

    private static final EntityDataAccessor<Integer> LATCHED = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ORBIT_TICKS = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> ORBIT_RADIUS = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> ORBIT_SPEED = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> ORBIT_HEIGHT = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.FLOAT);
    /** Where in its circle the orbit starts — the owner's yaw when the orbit forms. */
    private static final EntityDataAccessor<Float> ORBIT_START = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.FLOAT);
    /** The trail particle (a particle type id) — synced to clients. */
    private static final EntityDataAccessor<String> TRAIL = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.STRING);
    /** Synced trail rate that reads as "off". */
    public static final float NO_TRAIL_RATE = 0f;
    /** Empty trail id: no trail. */
    public static final String NO_TRAIL = "";
    private static final float TRAIL_SPREAD = 0.1f;

    // ---- trail (client)
    private static final float WHOLE_PARTICLE = 1f;
    /** Half: the middle of the random jitter and of the box height. */
    private static final float CENTRE = 0.5f;
    /** Which particle is on the wire, and its parsed options. */
    private String trailId = NO_TRAIL;
    private ParticleOptions trailParticle;

    /** The shuriken's own damage type. */
    public static final ResourceKey<DamageType> SHURIKEN_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, CombatStylesContent.id("shuriken"));

    // ---- configuration (defaults == "just a shuriken")
    public static final float DEFAULT_SPIN = 40f;
    public static final float DEFAULT_SIZE = 1f;
    public static final float MIN_SIZE = 0.25f;
    public static final int DEFAULT_PIERCE = 0;

    // ---- per-throw state
    private final IntOpenHashSet pierced = new IntOpenHashSet();
    private int pierceLeft = DEFAULT_PIERCE;
    private boolean anchorsOnImpact;
    /** Ticks spent anchored, so a never-landing config can't leak an entity forever. */
    private int anchoredTicks;
    /** Whether the box has already been centred on the spawn point. */
    private boolean centered;

    private boolean latchesOnImpact;
    private static final double NO_GRAVITY = 0.0;
    private static final int MAX_ANCHORED_TICKS = 400; // 20s, then reclaim
    private static final int NO_ORBIT = 0;
    /** How high over a latched target a star sits once caught. */
    private static final double LATCH_HEIGHT = 0.6;
    /** How far along the owner's look the released star is aimed. */
    private static final double LAUNCH_REACH = 32;

    // ---- sounds
    private static final float HIT_VOLUME = 0.5f;

    private static final float HIT_PITCH = 1.6f;
    private static final float ANCHOR_PITCH = 0.6f;

    // ---- persistence keys
    private static final String TAG_SPIN = "Spin";
    private static final String TAG_SIZE = "Size";
    private static final String TAG_PIERCE = "Pierce";
    private static final String TAG_ANCHORS = "AnchorsOnImpact";
    private static final String TAG_CENTERED = "Centered";

    /** No entity id. */
    private static final int NO_ENTITY = -1;
    /** Where on the target the star keeps chasing — mid-body, where hits land. */
    private static final double TARGET_HEIGHT_RATIO = 0.5;

    /** Levels of Sharpness per extra hit. */
    private static final int SHARPNESS_LEVELS_PER_HIT = 2;
    private static final int MIN_HITS = 1;

    // --- ricochet

    /** Ricochet search radius, and the damage kept per ricochet. */
    private static final double RICOCHET_RADIUS = 8;

    private static final float RICOCHET_FALLOFF = 0.75f;

    private static final float FULL_DAMAGE = 1f;

    // --- the dropped star (the catch-refund)
    private static final double DROP_GRAVITY = 0.06;
    /** Speed a star keeps the instant it is dropped. */
    private static final double DROP_KEEP = 0.3;

    private static final double GROUND_FRICTION = 0.6;
    private static final double AIR_DRAG = 0.98;
    private static final float NO_SPIN = 0f;
    private static final float PICKUP_VOLUME = 0.6f;

    private static final float PICKUP_PITCH = 1.4f;

    // --- the puff when a dropped star fades
    private static final int FADE_PARTICLES = 8;
    private static final double FADE_SPREAD = 0.2;

    private static final double FADE_SPEED = 0.02;

    // --- bouncing
    public static final float DEFAULT_RESTITUTION = 0.8f;
    /** Value of turnedAt before the star has ever settled on a block. */
    private static final int NEVER_TURNED = Integer.MIN_VALUE / 2;
    /** Ticks after settling on a block that {@link #justTurned} stays true. */
    private static final int TURN_GRACE_TICKS = 6;
    /** Spin kept on each rebound — energy bleeds to tumble. */
    private static final float SPIN_KEEP = 0.85f;
    /** The per-bounce tilt kick range, random sign so the wobble never trends one way. */
    private static final float MIN_TILT_STEP = 15f;

    private static final float TILT_STEP_RANGE = 25f;
    /** Tilt clamp — past this a star is visibly cartwheeling, not tumbling. */
    private static final float MAX_TILT = 70f;
    /** Bounce sound volume. */
    private static final float BOUNCE_VOLUME = 0.4f;

    private static final float BOUNCE_PITCH = 1.8f;

    public ShurikenEntity(EntityType<? extends ShurikenEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SPIN, DEFAULT_SPIN);
        builder.define(SIZE, DEFAULT_SIZE);
        builder.define(ANCHORED, false);
        builder.define(DROPPED, false);
        builder.define(TILT, 0f);
        builder.define(LATCHED, NO_ENTITY);
        builder.define(ORBIT_TICKS, NO_ORBIT);
        builder.define(ORBIT_RADIUS, 0f);
        builder.define(ORBIT_SPEED, 0f);
        builder.define(ORBIT_HEIGHT, 0f);
        builder.define(ORBIT_START, 0f);
        builder.define(TRAIL, NO_TRAIL);
        builder.define(TRAIL_RATE, NO_TRAIL_RATE);
    }

    @Override
    protected Item getDefaultItem() {
        return ContentItems.SHURIKEN.get();
    }

    @Override
    protected double getDefaultGravity() {
        return NO_GRAVITY; // launched flat, no arc
    }

    // =========================================================================================
    // configuration knobs
    // =========================================================================================

    /** How many targets it passes through before it's spent. 0 = stops on the first hit. */
    public void setPierce(int targets) {
        // Negative pierce counts clamp to 0, which means the star stops on its first hit.
        pierceLeft = Math.max(DEFAULT_PIERCE, targets);
    }

    /** Degrees per tick the model spins while flying. Negative = reverse. */
    public void setSpin(float degreesPerTick) {
        entityData.set(SPIN, degreesPerTick);
    }

    public float spin() {
        return entityData.get(SPIN);
    }

    public void setSize(float size) {
        // Sizes below 0.25 are raised to 0.25, and this also applies to sizes read from saved
        // data.
        this.entityData.set(SIZE, Math.max(MIN_SIZE, size));
    }

    public float size() {
        return entityData.get(SIZE);
    }

    /**
     * Moves the star down by half its height, so its box is centred on the spawn point
     * instead of standing on it. Only runs once.
     */
    public void centerOnSpawnPoint() {
        if (centered) return;
        centered = true;
        // setOldPosAndRot moves the previous position too, so the first frame does not interpolate
        // from the uncentred spot. The centered flag is saved, so a reload does not shift the star
        // a second time.
        setPos(getX(), getY() - getBbHeight() * CENTRE, getZ());
        setOldPosAndRot();
    }

    /**
     * Trail particle id and particles per tick; emitted on the client while the star flies.
     */
    public void setTrail(String particle, float rate) {
        // A null id is stored as no trail, and a negative rate is clamped to 0.
        entityData.set(TRAIL, particle == null ? NO_TRAIL : particle);
        entityData.set(TRAIL_RATE, Math.max(NO_TRAIL_RATE, rate));
    }

    /** How many trail particles per tick — synced to clients. */
    private static final EntityDataAccessor<Float> TRAIL_RATE = SynchedEntityData.defineId(ShurikenEntity.class, EntityDataSerializers.FLOAT);


    private void emitTrail() {
        float rate = entityData.get(TRAIL_RATE);
        // A trail rate of 0 or an anchored star emits nothing.
        if (rate <= NO_TRAIL_RATE || anchored()) {
            return;
        }
        var id = entityData.get(TRAIL);
        // The particle is parsed again only when the synced id changes. A null result turns the
        // trail off without retrying until the id changes.
        if (!id.equals(trailId)) {
            trailId = id;
            trailParticle = HookOptions.particleOf(id);
        }
        if (trailParticle == null) {
            return;
        }

        // Fractional rates carry over between ticks.
        trailCarry += rate;
        // Jitter is ±0.05 × size per axis around the box's mid-height.
        float spread = TRAIL_SPREAD * size();
        while (trailCarry >= WHOLE_PARTICLE) {
            trailCarry -= WHOLE_PARTICLE;
            level().addParticle(trailParticle,
                    getX() + (random.nextFloat() - CENTRE) * spread,
                    getY() + getBbHeight() * CENTRE + (random.nextFloat() - CENTRE) * spread,
                    getZ() + (random.nextFloat() - CENTRE) * spread,
                    STILL, STILL, STILL);
        }
    }

    // Size scales the collision box.
    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return super.getDimensions(pose).scale(size());
    }

    // Rebuild the box as soon as a new size arrives.
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
        // Both sides rebuild the hitbox when SIZE syncs, so collision stays in step with the
        // synced size.
        if (SIZE.equals(accessor)) {
            this.refreshDimensions();
        }
    }

    // =========================================================================================
    // the weapon behind the throw
    // =========================================================================================

    /**
     * Captures the thrown stack so Sharpness and Ricochet resolve against its enchantments.
     */
    public void arm(ItemStack thrownFrom) {
        // The stack is copied, so later changes to the thrower's stack do not change this star's
        // enchantments.
        this.weapon = thrownFrom == null ? ItemStack.EMPTY : thrownFrom.copy();
        // The Ricochet level is read once here, so the count is fixed at throw time.
        this.ricochetsLeft = ContentEnchantments.levelOf(level(), ContentEnchantments.RICOCHET, this.weapon);
    }

    /** The stack this star was thrown from. */
    public ItemStack weapon() {
        return this.weapon;
    }

    /**
     * Damage of the shuriken damage type, falling back to vanilla thrown damage when the
     * type isn't registered.
     */
    private DamageSource shurikenSource() {
        // registryOrThrow expects the damage-type registry to exist. Only a missing shuriken entry
        // falls back to thrown damage.
        return this.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolder(SHURIKEN_DAMAGE)
                .map(holder -> new DamageSource(holder, this, this.getOwner()))
                .orElseGet(() -> this.damageSources().thrown(this, this.getOwner()));
    }

    /** The fired item. {@code null} until fired. */
    private ItemStack firedFrom;

    public void combat_styles$setFiredFrom(ItemStack stack) {
        this.firedFrom = stack == null ? null : stack.copy();
    }

    @Override
    public ItemStack getWeaponItem() {
        // firedFrom takes priority. With neither stack set this returns null rather than an empty
        // stack.
        return this.firedFrom != null ? this.firedFrom : (this.weapon.isEmpty() ? null : this.weapon);
    }

    private ItemStack weapon = ItemStack.EMPTY;

    /** Damage multiplier, lowered by each ricochet. */
    private float damageScale = FULL_DAMAGE;

    /** Ricochets left, from the weapon's Ricochet level. */
    private int ricochetsLeft;

    public float damageScale() {
        return this.damageScale;
    }

    /** Sharpness: extra hits per contact. */
    private int sharpnessHits() {
        int level = ContentEnchantments.levelOf(level(), ContentEnchantments.SHARPNESS, this.weapon);
        return MIN_HITS + Math.max(0, level) / SHARPNESS_LEVELS_PER_HIT;
    }

    /**
     * Ricochet: deflect to the nearest un-struck foe in range instead of
     * spending on this hit. Called before the pierce check, so pierce is only
     * spent once the ricochets run out.
     */
    private boolean ricochet(Entity struck) {
        // Ricochet only happens on the server and only for a star whose owner is a Player.
        if (this.ricochetsLeft <= 0 || !(level() instanceof ServerLevel server) || !(getOwner() instanceof Player owner)) {
            return false;
        }
        // Foes around the star, minus the struck victim.
        List<LivingEntity> near = ProjectileStrikes.foesAround(server, owner, position(), RICOCHET_RADIUS, struck);
        LivingEntity next = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity candidate : near) {
            double distance = candidate.distanceToSqr(this);
            // Targets already struck are skipped. The strict less-than keeps the first candidate
            // found among equal distances.
            if (!this.pierced.contains(candidate.getId()) && distance < best) {
                best = distance;
                next = candidate;
            }
        }
        if (next == null) {
            return false;
        }

        Vec3 aim = next.position().add(0, next.getBbHeight() * TARGET_HEIGHT_RATIO, 0);
        // The new heading points at the target's mid-body and keeps the current speed, not the
        // launch speed.
        setDeltaMovement(aim.subtract(position()).normalize().scale(getDeltaMovement().length()));
        this.hasImpulse = true;
        this.ricochetsLeft--;
        // Each spent ricochet chips the damage down.
        this.damageScale *= RICOCHET_FALLOFF;
        return true;
    }


    // =========================================================================================
    // hit bookkeeping
    // =========================================================================================

    /** Forget every hit, so the star can strike each target again. */
    public void forgetHits() {
        this.pierced.clear();
    }

    // =========================================================================================
    // homing
    // =========================================================================================

    /** Don't hit {@code entity} for the next {@code ticks} ticks. */
    public void ignoreFor(Entity entity, int ticks) {
        if (entity != null) {
            this.ignoredId = entity.getId();
            // Only one entity is ignored at a time; a new call replaces the previous one. With
            // ticks 5 the entity is skipped for the next five ticks, since the check in
            // canHitEntity is strict.
            this.ignoredUntil = tickCount + ticks;
        }
    }

    private int ignoredId = NO_ENTITY;
    private int ignoredUntil;

    /** Steer toward {@code target} after {@code delayTicks}: each tick the velocity is blended by
     *  {@code turn} toward the target at {@code speed}. A null target cancels the home. */
    public void homeOn(LivingEntity target, int delayTicks, float turn, double speed) {
        this.homeTarget = target;
        // A negative delay is clamped, so steering starts immediately.
        this.homeAt = tickCount + Math.max(0, delayTicks);
        this.homeTurn = turn;
        this.homeSpeed = speed;
    }

    private LivingEntity homeTarget;
    private int homeAt;
    private float homeTurn;
    private double homeSpeed;

    private void steer() {
        if (this.homeTarget == null || anchored() || tickCount < this.homeAt) {
            return;
        }

        // A dead, removed or cross-dimension target drops the home for good. A new homeOn call is
        // needed to home again.
        if (!this.homeTarget.isAlive() || this.homeTarget.isRemoved() || this.homeTarget.level() != level()) {
            this.homeTarget = null;
            return;
        }
        Vec3 aim = this.homeTarget.position().add(0, this.homeTarget.getBbHeight() * TARGET_HEIGHT_RATIO, 0);
        Vec3 desired = aim.subtract(position()).normalize().scale(this.homeSpeed);
        // homeTurn is a blend factor: 0 leaves the velocity as it is and 1 snaps it to the desired
        // one. 0.25 moves a quarter of the way each tick.
        setDeltaMovement(getDeltaMovement().lerp(desired, this.homeTurn));
        this.hasImpulse = true;
    }


    /** Pass through {@code target} like any struck body. */
    public void ignore(Entity target) {
        if (target != null) {
            this.pierced.add(target.getId());
        }
    }

    // =========================================================================================
    // persistence
    // =========================================================================================

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat(TAG_SPIN, spin());
        tag.putFloat(TAG_SIZE, size());
        tag.putInt(TAG_PIERCE, this.pierceLeft);
        tag.putBoolean(TAG_ANCHORS, this.anchorsOnImpact);
        tag.putBoolean(TAG_CENTERED, this.centered);
        // Keep the fired stack across reloads.
        FiredFrom.save(tag, this.firedFrom, this.registryAccess());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains(TAG_SPIN)) {
            setSpin(tag.getFloat(TAG_SPIN));
        }
        if (tag.contains(TAG_SIZE)) {
            setSize(tag.getFloat(TAG_SIZE));
        }
        // A missing Pierce tag reads as 0. Spin and Size are applied only when present, so
        // otherwise they keep their defaults.
        this.pierceLeft = tag.getInt(TAG_PIERCE);
        this.anchorsOnImpact = tag.getBoolean(TAG_ANCHORS);
        this.centered = tag.getBoolean(TAG_CENTERED);
        this.firedFrom = FiredFrom.read(tag, this.registryAccess());
    }

    // =========================================================================================
    // orbit → release
    // =========================================================================================

    /**
     * Spawn into an orbit: the star circles the owner for {@code ticks} at {@code radius} and
     * {@code height}, turning {@code degreesPerTick}, then launches along the owner's look at
     * {@code speed}.
     */
    public void orbit(int ticks, float radius, float degreesPerTick, float height, float speed) {
        Entity owner = getOwner();
        // With no owner the circle starts at yaw 0, but orbiting() stays false until an owner
        // exists.
        entityData.set(ORBIT_START, owner == null ? 0f : owner.getYRot());
        entityData.set(ORBIT_RADIUS, radius);
        entityData.set(ORBIT_SPEED, degreesPerTick);
        entityData.set(ORBIT_HEIGHT, height);
        // A negative tick count is clamped to 0, which is no orbit.
        entityData.set(ORBIT_TICKS, Math.max(NO_ORBIT, ticks));
        this.launchSpeed = speed;
    }

    /** Launch speed recorded for the release. */

    private float launchSpeed;

    public boolean orbiting() {
        // Without an owner the star is not orbiting and flies normally.
        return entityData.get(ORBIT_TICKS) > tickCount && getOwner() != null;
    }

    private void tickOrbit(Entity owner) {
        // Only baseTick runs here, not super.tick, so an orbiting star neither moves by its own
        // velocity nor collides. canHitEntity also refuses hits while orbiting.
        baseTick();

        float start = entityData.get(ORBIT_START);
        float speed = entityData.get(ORBIT_SPEED);
        // Example: start 90, speed 10 and tickCount 3 give 120 degrees. Cosine drives x and sine
        // drives z around the owner.
        float angle = (start + tickCount * speed) * Mth.DEG_TO_RAD;
        float radius = entityData.get(ORBIT_RADIUS);
        Vec3 at = owner.position().add(Mth.cos(angle) * radius, entityData.get(ORBIT_HEIGHT), Mth.sin(angle) * radius);


        // The velocity is set to this tick's displacement, so rotation and client motion follow
        // the circle even though the position is set directly.
        setDeltaMovement(at.subtract(position()));
        setPos(at);

        // Released once the configured orbit has run, firing along the owner's current gaze.
        if (!level().isClientSide() && tickCount + 1 >= entityData.get(ORBIT_TICKS)) {
            Vec3 aim = owner.getEyePosition().add(owner.getLookAngle().scale(LAUNCH_REACH));
            setDeltaMovement(aim.subtract(position()).normalize().scale(launchSpeed));
            this.hasImpulse = true;
        }
    }

    // =========================================================================================
    // latch → follow
    // =========================================================================================

    /** Make this star latch onto whatever it hits and follow it until removed. */
    public void latchOnImpact() {
        this.latchesOnImpact = true;
    }

    /** The entity this star has latched onto, or null if it hasn't latched or it's gone. */
    public LivingEntity latchedTarget() {
        int id = entityData.get(LATCHED);
        // The id is resolved through the level on every call. An id the level can't find reads as
        // not latched.
        return id != NO_ENTITY && level().getEntity(id) instanceof LivingEntity living ? living : null;
    }

    private void latch(LivingEntity target) {
        // Anchoring first zeroes velocity and sets ANCHORED, so tick() follows the target instead
        // of flying, and canHitEntity refuses further hits.
        anchor(); // stop it; from here on it only follows the target
        entityData.set(LATCHED, target.getId());
        followLatched();
    }

    private void followLatched() {
        if (entityData.get(LATCHED) == NO_ENTITY) {
            return;
        }
        LivingEntity target = latchedTarget();
        // A missing or dead latched target ends the star. Clients only stop following and leave
        // the removal to the server.
        if (target == null || !target.isAlive()) {
            // A gone target takes its star with it.
            if (!level().isClientSide()) {
                discard();
            }
            return;
        }

        // The star sits LATCH_HEIGHT above the top of the target's box.
        setPos(target.getX(), target.getY() + target.getBbHeight() + LATCH_HEIGHT, target.getZ());
    }


    private void seekBrand() {
        // Only before the star has struck anyone and while it isn't homing already.
        if (this.homeTarget != null || !pierced.isEmpty() || !(getOwner() instanceof Player owner)) {
            return;
        }
        SolarBrands.Brand brand = SolarBrands.of(owner);
        // Range-gated: only a brand target within the brand's range.
        if (brand == null || brand.target().distanceToSqr(this) > brand.range() * brand.range()) {
            return;
        }

        // The current speed is kept, and delay 0 means steering starts on this same tick.
        homeOn(brand.target(), 0, brand.turn(), getDeltaMovement().length());
    }

    /** Make this star anchor where it lands instead of despawning. */
    public void anchorOnImpact() {
        this.anchorsOnImpact = true;
    }

    public boolean anchored() {
        return entityData.get(ANCHORED);
    }

    public int anchoredTicks() {
        return anchoredTicks;
    }

    // =========================================================================================
    // bouncing off blocks
    // =========================================================================================

    private int bouncesLeft;

    /**
     * Let this star rebound off blocks up to {@code bounces} times, keeping
     * {@code bounceRestitution} of its speed each time. {@code rehit} re-arms every struck
     * body on each bounce.
     */
    public void setBounces(int bounces, float bounceRestitution, boolean rehit) {
        this.bouncesLeft = Math.max(0, bounces);
        this.restitution = bounceRestitution;
        this.rehits = rehit;
    }


    /** Speed kept per bounce. */
    private float restitution = DEFAULT_RESTITUTION;
    /** Re-arm the hit set on each bounce — re-hit every body the star passes. */
    private boolean rehits;

    /** The star's tilt in degrees, changed on every bounce. */
    public float tilt() { return entityData.get(TILT); }

    private boolean bounce(BlockHitResult hit) {
        // With no bounces left this returns false, and onHitBlock falls through to the landing
        // hooks.
        if (this.bouncesLeft <= 0){
            return false;
        }
        bouncesLeft--;
        Vec3 motion = getDeltaMovement();
        Direction face = hit.getDirection();
        // Only the component along the struck face's axis flips. For example, (0.5, -1, 0) off a
        // floor becomes (0.5, 1, 0), then restitution 0.8 gives (0.4, 0.8, 0).
        Vec3 reflected = switch (face.getAxis()) {
            case X -> new Vec3(-motion.x, motion.y, motion.z);
            case Y -> new Vec3(motion.x, -motion.y, motion.z);
            case Z -> new Vec3(motion.x, motion.y, -motion.z);
        };
        Vec3 bounced = reflected.scale(this.restitution);
        // Step off the struck face by the box size.
        Vec3 hitPos = hit.getLocation();
        // The star is placed one box size out from the contact point, so the next move does not
        // start inside the block. Width is used on the X and Z faces and height on the Y faces.
        setPos(hitPos.x + face.getStepX() * getBbWidth(), hitPos.y + face.getStepY() * getBbHeight(), hitPos.z + face.getStepZ() * getBbWidth());
        setDeltaMovement(bounced);
        this.hasImpulse = true;
        // Tumble: bleed spin (it reverses, decaying) and add a fresh wobble so every bounce differs.
        setSpin(-spin() * SPIN_KEEP);
        // The step lies in [15, 40) degrees with a random sign. The running tilt is clamped to
        // ±70.
        float step = MIN_TILT_STEP + this.random.nextFloat() * TILT_STEP_RANGE;
        float tilt = tilt() + (this.random.nextBoolean() ? step : -step);
        entityData.set(TILT, Mth.clamp(tilt, -MAX_TILT, MAX_TILT));
        // With rehits on, clearing pierced lets the star strike bodies it already hit before this
        // bounce.
        if (this.rehits) {
            forgetHits();
        }
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.SLIME_SQUISH_SMALL, SoundSource.PLAYERS, BOUNCE_VOLUME, BOUNCE_PITCH);
        return true;
    }

    /** True for a few ticks after the star last settled on a block face. */
    public boolean justTurned() {
        // NEVER_TURNED is half of Integer.MIN_VALUE, so tickCount - turnedAt stays a large
        // positive int. A full MIN_VALUE would overflow to a negative difference and read as just
        // turned. After a landing this is true from turnedAt through turnedAt + 5.
        return tickCount - this.turnedAt < TURN_GRACE_TICKS;
    }

    private int turnedAt = NEVER_TURNED;

    // =========================================================================================
    // ticking — flight by default, inert while anchored
    // =========================================================================================

    /** Where the throw left the hand. */
    private Vec3 throwPoint;

    /** Where the throw left the hand. */
    public void setThrowPoint(Vec3 point) {
        this.throwPoint = point;
    }


    public Vec3 throwPoint() {
        return this.throwPoint;
    }

    private boolean survivesLanding;

    /** Whether the star has been dropped and lies waiting to be picked up. */
    public boolean dropped() {
        return entityData.get(DROPPED);
    }

    /**
     * Drop the star: it stops spinning, keeps a little of its speed and falls. Its owner
     * picks it up within {@code radius}; otherwise it fades after {@code ticks}.
     */
    public void drop(int ticks, double radius) {
        // A repeat drop call does nothing, so the first call's fade time and pickup radius stand.
        if (dropped()) {
            return;
        }
        entityData.set(DROPPED, true);
        setSpin(NO_SPIN);
        setXRot(0f);
        // A dropped star keeps 30% of its speed, so speed 1.5 becomes 0.45.
        setDeltaMovement(getDeltaMovement().scale(DROP_KEEP));
        this.dropTicksLeft = ticks;
        this.pickupRadius = radius;
        this.hasImpulse = true;
    }


    private int dropTicksLeft;
    private double pickupRadius;

    private boolean shattersOnLanding;

    private static final double STILL = 0.0;

    private void tickDropped() {
        baseTick();

        setDeltaMovement(getDeltaMovement().add(0.0, -DROP_GRAVITY, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        // Only horizontal motion gets ground friction. Vertical motion always keeps 0.98. On the
        // ground a horizontal speed of 1 becomes 0.6 after one tick.
        double keep = onGround() ? GROUND_FRICTION : AIR_DRAG;
        setDeltaMovement(getDeltaMovement().multiply(keep, AIR_DRAG, keep));

        if (level().isClientSide()) {
            return;
        }
        // The catch-refund: the owner close enough picks the star back up.
        if (getOwner() instanceof Player owner
                && owner.isAlive() && owner.distanceToSqr(this) <= pickupRadius * pickupRadius) {
            CatchRefundHook.caught(owner, this);
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, PICKUP_VOLUME, PICKUP_PITCH);
            discard();
            return;
        }
        // The pre-decrement means ticks 1 fades on the first server tick, and zero or negative
        // fades at once. The pickup check runs before the fade, so a nearby owner still catches a
        // star on its last tick.
        if (--dropTicksLeft > 0) {
            return;
        }
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.POOF, getX(), getY(), getZ(), FADE_PARTICLES, FADE_SPREAD, FADE_SPREAD, FADE_SPREAD, FADE_SPEED);
        }
        discard();
    }

    @Override
    public void tick() {
        // The order matters: a dropped star ignores orbit and anchor state, and an orbiting star
        // skips normal flight entirely.
        if (dropped()) {
            tickDropped();
            return;
        }

        if (orbiting()) {
            tickOrbit(getOwner());

            return;
        }

        if (anchored()) {
            // Zeroing velocity before super.tick keeps an anchored star from drifting.
            // followLatched then snaps it onto its target.
            setDeltaMovement(Vec3.ZERO);
            followLatched();
        } else if (!level().isClientSide()) {
            // While flying: home on the owner's brand target, then steer toward the home target.
            seekBrand();
            steer();
        }

        super.tick();

        // Clients only draw the trail. Lifetime and anchor expiry run on the server.
        if (level().isClientSide()) {
            emitTrail();
            return;
        }

        // The anchored counter runs only on the server. At a limit of 400 the star is removed on
        // its 401st anchored tick.
        if (anchored()) {
            if (++anchoredTicks > MAX_ANCHORED_TICKS) {
                discard();
            }
        } else if (tickCount > MAX_LIFE_TICKS) {
            discard();
        }
    }

    /** Ticks a flying star lives. */
    private static final int MAX_LIFE_TICKS = 200;

    @Override
    protected void updateRotation() {
        // Frozen while planted — it has stopped and should not snap back to the flight arc.
        if (!anchored()) {
            super.updateRotation();
        }
    }

    // =========================================================================================
    // impact
    // =========================================================================================

    @Override
    protected boolean canHitEntity(Entity target) {
        boolean ignored = target.getId() == this.ignoredId && tickCount < this.ignoredUntil;
        // A star that is anchored, orbiting, ignoring this target or has already pierced it cannot
        // hit.
        return !anchored() && !orbiting() && !ignored && super.canHitEntity(target) && !this.pierced.contains(target.getId());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();

        // Sharpness: extra hits on a living target, clearing its invulnerability frames in between.
        DamageSource source = shurikenSource();
        target.hurt(source,0);
        if(!level().isClientSide() && target instanceof LivingEntity living) {
            // The hit above already counted as the first, so the loop starts at MIN_HITS and adds
            // sharpnessHits() - 1 more. Sharpness 3 gives 1 + 3/2 = 2 hits and Sharpness 5 gives
            // 3. The loop stops early once the target dies.
            for(int i = MIN_HITS; i < sharpnessHits() && living.isAlive(); i++){
                DamageHurt.clearIFrames(living);
                living.hurt(source,0);
            }
        }
        // The struck target is recorded before ricochet() runs, so the ricochet search skips it as
        // well.
        this.pierced.add(target.getId());
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, HIT_VOLUME, HIT_PITCH);
        if (level().isClientSide()) {
            return;
        }

        // Solar brand: a hit on the owner's branded foe adds the brand's bonus strike.
        if (!this.latchesOnImpact && target instanceof LivingEntity struckLiving
                && getOwner() instanceof Player owner) {
            SolarBrands.Brand brand = SolarBrands.of(owner);
            if (brand != null && brand.target() == struckLiving) {
                ProjectileStrikes.strikeOne(this, owner, brand.bonus(), struckLiving);
            }
        }

        // Now decide what it becomes: latched, planted, ricocheted, or pierced-and-spent.
        if (this.latchesOnImpact && target instanceof LivingEntity latchTarget){
            latch(latchTarget);
        }
        else if (this.anchorsOnImpact) {
            anchor();
        } else if(!ricochet(target)){
            // The comparison reads pierceLeft before the decrement, so the star is removed on the
            // hit that finds it at zero. With pierce 0 the first hit removes it; with pierce 2 it
            // passes two targets and is removed on the third.
            if(pierceLeft-- <= DEFAULT_PIERCE){
                discard();
            }
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_HIT_GROUND, SoundSource.PLAYERS, HIT_VOLUME, HIT_PITCH);
        if (level().isClientSide()) {
            return;
        }

        // An anchoring star plants before any bounce is considered, so its remaining bounces are
        // never used.
        if (this.anchorsOnImpact) {
            anchor();
            return;
        }
        if (bounce(result)) {
            return;
        }

        // Landing hooks may let the star survive (it then settles on the face) or shatter it;
        // by default it is removed.
        this.survivesLanding = false;
        this.shattersOnLanding = false;
        Customs.landed(CustomScopes.PROJECTILE, ProjectileUpkeep.boxFor(this), ProjectileUpkeep.ownerFor(this), this);

        if (this.shattersOnLanding || !this.survivesLanding) {
            discard();
            return;
        }

        Vec3 contact = result.getLocation();
        Direction face = result.getDirection();
        setPos(contact.x + face.getStepX() * getBbWidth(), contact.y + face.getStepY() * getBbHeight(), contact.z + face.getStepZ() * getBbWidth());
        this.turnedAt = tickCount;
    }

    /** Called by a landing hook to keep the star after it lands. */
    public void surviveLanding() {
        this.survivesLanding = true;
    }

    /** Called by a landing hook to remove the star on landing, even if it would survive. */
    public void shatterOnLanding() {
        this.shattersOnLanding = true;
    }

    // =========================================================================================
    // anchor
    // =========================================================================================

    private void anchor() {
        if (anchored()) {
            return;
        }
        entityData.set(ANCHORED, true);
        // A planted star no longer flies, and its rotation stops updating (see updateRotation).
        setDeltaMovement(Vec3.ZERO);
        this.hasImpulse = true;
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, HIT_VOLUME, ANCHOR_PITCH);
    }
}
