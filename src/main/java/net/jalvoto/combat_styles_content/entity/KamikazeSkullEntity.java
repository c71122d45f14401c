/*
 * A summoned skull that circles its owning player while idle and, once told to dive, steers into a
 * target and bursts, hurting the struck foe and splashing a share of that damage onto foes nearby.
 * Its state is split between server-only fields (owner and target ids, base damage, remaining
 * life, the count of ownerless ticks) and synced entity data (owner, fade countdown, diving flag,
 * orbit offset) that clients read to draw it. Each server tick counts down life, checks the owner,
 * then either orbits or dives. Every end in the shown code goes through beginFade, whose countdown
 * discards the skull on the server. Burst damage is resolved at impact from the dive's ability
 * config, the owner's summon profile and any order tuning.
 */
package net.jalvoto.combat_styles_content.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.AffixTargets;
import net.jalvoto.combat_styles.affix.CombatEffectDealer;
import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.damage.DamageHurt;
import net.jalvoto.combat_styles.entity.ConfigurableSummon;
import net.jalvoto.combat_styles.entity.SummonCompanions;
import net.jalvoto.combat_styles.equipment.AbilityTuning;
import net.jalvoto.combat_styles.equipment.SummonProfiles;

/**
 * Orbits its owner and dives at a target on {@code combat_styles_content:dive}, bursting on impact.
 */
public class KamikazeSkullEntity extends Entity implements ConfigurableSummon {
    /**
     * Height above the summon point at which the skull spawns.
     */
    private static final double SPAWN_LIFT = 1.6;

    public double spawnLift() {
        return SPAWN_LIFT;
    }

    /** Takes a free slot on the owner's ring. */
    public void onSpawned(Player owner, int index) {
        // The ring offset comes from SkullFlock, given the owner and this skull, and is stored
        // only in the synced ORBIT value that circle adds to its angle.
        setOrbitOffset(SkullFlock.freeOrbitOffset(owner, this));
    }

    /** Companion entry point: fixed slot of {@code count}, unlimited life. */
    public void companionSpawned(Player owner, int slot, int count) {
        // Marking a companion makes every tick also ask SummonCompanions whether the skull is
        // still sustained. Life starts at Integer.MAX_VALUE and drops by one per tick, so it would
        // take about 2.1 billion ticks to run out.
        companion = true;
        life = COMPANION_LIFE;
        setOrbitOffset(SkullFlock.slotOffset(slot, count));
    }

    /** Ticks of fade-out before removal. */
    public static final int FADE_TICKS = 5;

    /** Owner UUID, synced for the client. */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(KamikazeSkullEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * Fade countdown in ticks: 0 means not fading, and any positive value makes fading() true.
     */
    private static final EntityDataAccessor<Integer> FADE =
            SynchedEntityData.defineId(KamikazeSkullEntity.class, EntityDataSerializers.INT);
    /**
     * Set once by beginDive and never cleared, so tick sends the skull down the dive path from
     * then on.
     */
    private static final EntityDataAccessor<Boolean> DIVING =
            SynchedEntityData.defineId(KamikazeSkullEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Orbit angle offset in radians, added to the tick-driven angle in circle, so skulls with
     * different offsets spread around the ring.
     */
    private static final EntityDataAccessor<Float> ORBIT =
            SynchedEntityData.defineId(KamikazeSkullEntity.class, EntityDataSerializers.FLOAT);

    /**
     * NBT keys for the state kept across saves.
     */
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_TARGET = "Target";
    private static final String TAG_DAMAGE = "Damage";
    private static final String TAG_LIFE = "Life";
    private static final String TAG_ORBIT = "Orbit";

    private static final double ORBIT_RADIUS = 1.6;
    /**
     * One full circle takes 2π / 0.06 ≈ 105 ticks.
     */
    private static final double ORBIT_SPEED = 0.06; // radians/tick
    private static final double ORBIT_HEIGHT = 1.3;
    /**
     * Share of the gap to the wanted orbit point closed each tick: a skull 1.0 block away moves
     * 0.3, leaving 0.7 of the gap for the next tick.
     */
    private static final double ORBIT_EASE = 0.30;

    /**
     * Length of the wanted dive velocity, in blocks per tick.
     */
    private static final double DIVE_SPEED = 0.75;
    /**
     * Weight of the wanted velocity in each tick's blend; the other 0.6 keeps the current
     * velocity, so turns are smoothed.
     */
    private static final double DIVE_TURN = 0.40;
    /**
     * Growth applied to each side of the skull's box when testing contact with the target.
     */
    private static final double HIT_REACH = 0.9;
    /** Base radius of the impact burst, widened by the dive's tuned area. */
    private static final double BURST_RADIUS = 2.5;
    /** Share of the dive damage splashed to foes within the burst radius. */
    private static final float BURST_SHARE = 0.45f;
    /** Bounded server life, so a raw spawn can't leak entities. */
    private static final int DEFAULT_LIFE = 240;
    /** Companion skulls sustain indefinitely, so their life never runs out. */
    private static final int COMPANION_LIFE = Integer.MAX_VALUE;
    /** Ticks the orbit tolerates a missing owner before fading. */
    private static final int UNTETHERED_GRACE = 10;

    /** Half a turn in degrees, for radians-to-degrees. */
    private static final float DEGREES = 180.0f;

    /**
     * Server copy of the synced owner; it is what gets saved.
     */
    private UUID ownerId;
    private UUID targetId;
    /**
     * Last resolved target, reused while it is alive and present, so the level is not searched
     * every tick.
     */
    private LivingEntity cachedTarget;
    private float damage;
    private int life = DEFAULT_LIFE;
    /**
     * Consecutive ticks without a live owner; reset to 0 whenever the owner is found.
     */
    private int untethered;
    private boolean companion;
    /** Tuning an ordering activation brought with it (null = the configured defaults). */
    private AbilityTuning orderTuning;

    /**
     * With noPhysics and no gravity, setPos in circle and move in dive are neither blocked by
     * terrain nor pulled down.
     */
    public KamikazeSkullEntity(EntityType<? extends KamikazeSkullEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FADE, 0);
        builder.define(DIVING, false);
        builder.define(ORBIT, 0.0f);
        builder.define(OWNER, Optional.empty());
    }

    /**
     * Null owner or target is accepted and stored as a null id. A lifespan of zero or less falls
     * back to DEFAULT_LIFE, which is 240 ticks, or 12 seconds at 20 ticks a second.
     */
    public void configure(Player owner, LivingEntity target, float damage, int lifespanTicks) {
        this.setOwnerId(owner == null ? null : owner.getUUID());
        this.targetId = target == null ? null : target.getUUID();
        this.cachedTarget = target;
        this.damage = damage;
        this.life = lifespanTicks > 0 ? lifespanTicks : DEFAULT_LIFE;
    }

    /**
     * Every owner write goes through here, so the saved field and the synced value clients see
     * stay equal.
     */
    private void setOwnerId(UUID id) {
        this.ownerId = id;
        this.entityData.set(OWNER, Optional.ofNullable(id));
    }

    public UUID trackedOwner() {
        return ownerId;
    }

    public Optional<UUID> syncedOwner() {
        return this.entityData.get(OWNER);
    }

    public void setOrbitOffset(float offset) {
        this.entityData.set(ORBIT, offset);
    }

    public float orbitOffset() {
        return this.entityData.get(ORBIT);
    }

    public boolean diving() {
        return this.entityData.get(DIVING);
    }

    public int fadeTicks() {
        return this.entityData.get(FADE);
    }

    public boolean fading() {
        return fadeTicks() > 0;
    }

    @Override
    public boolean acting() {
        return diving();
    }

    @Override
    public void dive() {
        beginDive(target());
    }

    @Override
    public void orderedWith(AbilityTuning tuning) {
        this.orderTuning = tuning;
    }

    @Override
    public AbilityTuning orderTuning() {
        return orderTuning;
    }

    /** The skull answers only to the dive ability. */
    @Override
    public void acceptAbility(String ability) {
        if (SkullAbilities.DIVE.equals(ability)) dive();
    }

    /** The config entry one dive of this owner resolves to — the dive's config under the caster's
     *  summon tuning, overridden by the order tuning when one rides on the activation. */
    private AbilityConfig.Entry tuned(Player owner) {
        // With no owner, the plain dive config is used. Otherwise the owner's resolved summon
        // profile tunes it for caster(), and an order tuning, if present, is layered over the
        // result.
        var resolved = owner == null ? null
                : SummonProfiles.resolvedFor(owner);
        var entry = resolved == null ? AbilityConfig.get(SkullAbilities.DIVE)
                : resolved.tuningFor(SkullAbilities.DIVE, caster());
        return orderTuning == null ? entry : orderTuning.over(entry);
    }

    /** Switches this charge to its dive, steering at {@code target}. No-op once diving or fading. */
    public void beginDive(LivingEntity target) {
        // A null target still starts the dive with whatever target id was already set.
        if (diving() || fading()) return;
        if (target != null) {
            this.targetId = target.getUUID();
            this.cachedTarget = target;
        }
        this.entityData.set(DIVING, true);
    }

    /** Starts the fade-out that ends in removal. */
    public void beginFade() {
        // Repeated calls do not restart the countdown, so fading always lasts FADE_TICKS, 5 ticks,
        // from the first call.
        if (!fading()) {
            this.entityData.set(FADE, FADE_TICKS);
        }
    }

    private Player owner() {
        // Clients never resolve an owner, so the owner checks in tick only matter on the server.
        if (level().isClientSide()) {
            return null;
        }
        return ownerPlayer(level());
    }

    private LivingEntity target() {
        // A cached target that has died or been removed is dropped here. On the server the stored
        // id is looked up again, and a missing or non-living result clears the cache. Clients
        // return null once the cache goes stale.
        if (cachedTarget != null && cachedTarget.isAlive() && !cachedTarget.isRemoved()) {
            return cachedTarget;
        }
        if (targetId != null && level() instanceof ServerLevel server) {
            Entity found = server.getEntity(targetId);
            cachedTarget = found instanceof LivingEntity living ? living : null;
            return cachedTarget;
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();

        // The fade countdown runs on both sides, so clients step it locally as well as from sync,
        // but only the server discards. The return stops a fading skull from orbiting, diving or
        // bursting again.
        if (fading()) {
            int remaining = fadeTicks() - 1;
            this.entityData.set(FADE, remaining);
            if (remaining <= 0 && !level().isClientSide()) {
                discard();
            }
            return;
        }

        if (level().isClientSide()) {
            return;
        }

        // Life is decremented before the test, so a life of 240 starts fading on the 240th server
        // tick.
        if (--life <= 0 || (companion && !SummonCompanions.sustains(this))) {
            beginFade(); // life ran out, or the companion is no longer sustained
            return;
        }

        Player owner = owner();
        if (owner == null || owner.isRemoved() || !owner.isAlive()) {
            // Without a live owner, fade after a short grace.
            if (++untethered > UNTETHERED_GRACE) {
                beginFade();
            }
            return;
        }
        untethered = 0;

        if (diving()) {
            dive(owner);
        } else {
            circle(owner);
        }
    }

    private void circle(Player owner) {
        // Example: at tickCount 50 with offset 0, angle = 3.0 rad, which puts the wanted point
        // about 1.58 blocks toward −X and 0.23 toward +Z of the owner, 1.3 blocks up.
        double angle = tickCount * ORBIT_SPEED + this.entityData.get(ORBIT);
        Vec3 want = new Vec3(
                owner.getX() + Math.cos(angle) * ORBIT_RADIUS,
                owner.getY() + ORBIT_HEIGHT,
                owner.getZ() + Math.sin(angle) * ORBIT_RADIUS
        );
        Vec3 eased = this.position().add(want.subtract(this.position()).scale(ORBIT_EASE));
        this.setPos(eased.x, eased.y, eased.z);
        // This faces the remaining gap to the orbit point, which after easing still points the way
        // the skull just moved.
        faceAlong(want.subtract(this.position()));
    }

    private void dive(Player owner) {
        LivingEntity target = target();
        // A lost or dead target ends the dive at once with a burst that strikes no one directly
        // but still splashes foes nearby.
        if (target == null || !target.isAlive()) {
            burst(owner, null);
            return;
        }

        Vec3 wanted = target.getBoundingBox().getCenter().subtract(this.position()).normalize().scale(DIVE_SPEED);
        // Starting from rest, the speed toward a fixed target builds up: 0.3, then 0.48, then
        // about 0.59, approaching DIVE_SPEED.
        Vec3 steered = this.getDeltaMovement().scale(1.0 - DIVE_TURN).add(wanted.scale(DIVE_TURN));
        this.setDeltaMovement(steered);
        this.move(MoverType.SELF, steered);
        faceAlong(steered);

        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY(), this.getZ(),
                    2, 0.05, 0.05, 0.05, 0.01);
        }

        // Contact is checked after moving, with the skull's box inflated by HIT_REACH, so the
        // skull bursts up to 0.9 blocks short of touching.
        if (this.getBoundingBox().inflate(HIT_REACH).intersects(target.getBoundingBox())) {
            burst(owner, target);
        }
    }

    private void burst(Player owner, LivingEntity struck) {
        // Particles and sound play even when no damage is dealt, and the fade always follows.
        var level = level();
        if (level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SOUL, this.getX(), this.getY(), this.getZ(), 18,
                    0.4, 0.4, 0.4, 0.06);
            server.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.WITHER_SKELETON_DEATH,
                    SoundSource.PLAYERS, 0.5f, 1.5f);
        }
        var tuned = tuned(owner);
        // Example: damage 4 from configure plus a tuned base of 2 gives hit 6, and each splashed
        // foe takes 6 × 0.45 = 2.7. Damage is skipped if hit is not positive or there is no owner.
        float hit = damage + (float) tuned.asDamageSpec().base();
        if (hit > 0f && owner != null) {
            var source = owner.damageSources().indirectMagic(this, owner);
            if (struck != null) {
                DamageHurt.bypassingIFrames(struck, source, hit);
                CombatEffectDealer.onSummonHit(owner, struck, hit);
            }
            // a multi-target shape caps how many foes the splash reaches
            int capped = tuned.shape.maxTargets > 1 ? tuned.shape.maxTargets : 0;
            int reached = 0;
            var area = this.getBoundingBox().inflate(tuned.area(BURST_RADIUS));
            for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class, area)) {
                // The struck foe is skipped, so it takes only the full hit and does not count
                // toward the cap.
                if (nearby == struck || !AffixTargets.canHit(owner, nearby)) continue;
                if (capped > 0 && reached >= capped) break;
                reached++;
                float splash = hit * BURST_SHARE;
                DamageHurt.bypassingIFrames(nearby, source, splash);
                CombatEffectDealer.onSummonHit(owner, nearby, splash);
            }
        }
        beginFade();
    }

    private void faceAlong(Vec3 direction) {
        // Below a length of about 0.001 the angles are unstable, so the last facing is kept.
        if (direction.lengthSqr() < 1.0E-6) {
            return;
        }
        double horizontal = direction.horizontalDistance();
        // Yaw is atan2 converted to degrees minus 90, matching Minecraft's convention that yaw 0
        // faces +Z. Example: direction (0, 0, 1) gives 90 − 90 = 0. Pitch is negated, so rising
        // gives a negative pitch.
        this.setYRot((float) (Math.atan2(direction.z, direction.x) * (DEGREES / Math.PI)) - 90.0f);
        this.setXRot((float) (-Math.atan2(direction.y, horizontal) * (DEGREES / Math.PI)));
        // Setting the previous rotations to the same values snaps the rotation instead of
        // interpolating from the old facing.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID(TAG_OWNER)) {
            setOwnerId(tag.getUUID(TAG_OWNER));
        }
        if (tag.hasUUID(TAG_TARGET)) {
            this.targetId = tag.getUUID(TAG_TARGET);
        }
        // A missing damage key reads as 0, and a missing orbit reads as offset 0.
        this.damage = tag.getFloat(TAG_DAMAGE);
        this.life = tag.contains(TAG_LIFE) ? tag.getInt(TAG_LIFE) : DEFAULT_LIFE;
        this.entityData.set(ORBIT, tag.getFloat(TAG_ORBIT));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerId != null) tag.putUUID(TAG_OWNER, ownerId);
        if (targetId != null) tag.putUUID(TAG_TARGET, targetId);
        tag.putFloat(TAG_DAMAGE, damage);
        tag.putInt(TAG_LIFE, life);
        tag.putFloat(TAG_ORBIT, this.entityData.get(ORBIT));
    }

    @Override
    public ClientboundAddEntityPacket getAddEntityPacket(ServerEntity serverEntity) {
        // No extra data needed: the owner id rides in the synced data.
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
