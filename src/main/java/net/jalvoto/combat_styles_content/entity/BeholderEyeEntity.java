package net.jalvoto.combat_styles_content.entity;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.api.event.SummonEvents;
import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.config.SummonTuning;
import net.jalvoto.combat_styles.entity.AbilityCadence;
import net.jalvoto.combat_styles.entity.AbilityCaster;
import net.jalvoto.combat_styles.entity.AbilityHost;
import net.jalvoto.combat_styles.entity.AbilityParams;
import net.jalvoto.combat_styles.entity.ConfigurableSummon;
import net.jalvoto.combat_styles.entity.SummonCompanions;
import net.jalvoto.combat_styles.entity.SummonOrders;
import net.jalvoto.combat_styles.entity.SummonStance;
import net.jalvoto.combat_styles.equipment.AbilityTuning;
import net.jalvoto.combat_styles.equipment.SummonProfile;
import net.jalvoto.combat_styles_content.CombatStylesContent;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A floating beholder eye that hovers by its owner and acts out the abilities it is given,
 * read from the synced {@link #abilityKey() ability}.
 *
 * <p>A permanent eye lives for as long as its owner sustains it. A temporary eye counts down
 * a lifespan, casts one finale when it runs out, and then fades. Both kinds render the same
 * model and act through the same {@link EyeAbilities} pipeline; which kind an eye is comes
 * from its synced temporary flag.
 */
public class BeholderEyeEntity extends Entity implements GeoEntity, ConfigurableSummon {
    /** Ticks the fade-out shrink-burst lasts. */
    public static final int FADE_TICKS = 6;

    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(BeholderEyeEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * Ticks left in the fade, synced so clients can draw it. It is 0 while the eye is solid.
     */
    private static final EntityDataAccessor<Integer> FADE =
            SynchedEntityData.defineId(BeholderEyeEntity.class, EntityDataSerializers.INT);

    /**
     * The orbit value is a shoulder angle in radians for companions, or index * FORMATION_STEP for
     * temporary eyes.
     */
    private static final EntityDataAccessor<Float> ORBIT =
            SynchedEntityData.defineId(BeholderEyeEntity.class, EntityDataSerializers.FLOAT);
    /** The synced ability key — the thing clients animate from. */
    private static final EntityDataAccessor<String> ABILITY =
            SynchedEntityData.defineId(BeholderEyeEntity.class, EntityDataSerializers.STRING);
    /** Whether this eye is a temporary one with a lifespan. */
    private static final EntityDataAccessor<Boolean> TEMPORARY =
            SynchedEntityData.defineId(BeholderEyeEntity.class, EntityDataSerializers.BOOLEAN);
    /** Where a ray-shaped ability is hitting, so the client can draw the beam out to it. */
    private static final EntityDataAccessor<Vector3f> BEAM_END =
            SynchedEntityData.defineId(BeholderEyeEntity.class, EntityDataSerializers.VECTOR3);

    private static final String TAG_OWNER = "Owner";
    private static final String TAG_ORBIT = "Orbit";
    private static final String TAG_TEMPORARY = "Temporary";
    private static final String TAG_LIFE = "Life";
    private static final String TAG_FINALE = "FinaleSpent";
    private static final String TAG_DAMAGE = "AbilityDamage";

    private static final String ANIMATION_IDLE = "idle";
    private static final String CONTROLLER = "controller";

    // --- Where the eye sits: hovering beside the owner's shoulder, slightly behind. ---
    private static final double SHOULDER_RIGHT = 0.55;   // blocks toward the owner's right shoulder
    private static final double SHOULDER_BACK = 0.25;    // blocks slightly behind them
    private static final double SHOULDER_HEIGHT = 1.55;  // pivot beside the owner's shoulder

    // --- Movement. ---------------------------------------------------------
    private static final double ORBIT_RADIUS = 0.22;     // small constant wander so they never sit identical
    private static final double ORBIT_SPEED = 0.05;     // orbit radians per tick
    private static final double BOB_SPEED = 0.08;
    private static final double BOB_AMOUNT = 0.06;
    private static final double FOLLOW_SMOOTHING = 0.35;

    /** Model units (1/16 of a block) to blocks. */
    private static final double MODEL_UNITS_PER_BLOCK = 16.0;

    /** How large the eye is drawn — 60% of its authored size. */
    public static final float RENDER_SCALE = 0.60f;

    /** The eye cube's centre above the pivot, in model units. */
    private static final double PIVOT_ABOVE_CUBE_CENTRE_PIXELS = 3.0;

    /** The body's root bone pivot above the ground, in model units. */
    private static final double BONE_PIVOT_PIXELS = 12.0;

    /** How far the beam originates below the eye's centre, in pixels. */
    private static final double BEAM_LIFT_PIXELS = -5.0;

    /** Default extra beam height; see {@link #extraBeamLift()}. */
    private static final double NO_EXTRA_LIFT = 0.0;

    /**
     * At the default scale of 0.6 this is -3/16 * 0.6 + -5/16 * 0.6 = -0.1125 - 0.1875 = -0.3
     * blocks.
     */
    private static double beamOriginY(float scale) {
        return -PIVOT_ABOVE_CUBE_CENTRE_PIXELS / MODEL_UNITS_PER_BLOCK * scale
                + BEAM_LIFT_PIXELS / MODEL_UNITS_PER_BLOCK * scale;
    }

    /** Height offset of the beam's origin, added to the eye's drawn centre. */
    public double beamLift() {
        float scale = renderScale();
        // The pivot term is taken off once more here, so at scale 0.6 the lift is -0.3 - 0.1125 +
        // 0 = -0.4125 blocks.
        return beamOriginY(scale) - PIVOT_ABOVE_CUBE_CENTRE_PIXELS / MODEL_UNITS_PER_BLOCK * scale
                + extraBeamLift();
    }

    /** Any eye-specific height added on top of {@link #beamLift()}. */
    protected double extraBeamLift() {
        return NO_EXTRA_LIFT;
    }

    /** How far ahead of the eye the muzzle sits, scaled with the eye's render size. */
    public double muzzleReach() {
        // At the default scale the ratio is 1, giving 0.159 blocks. An eye drawn at 0.9 would
        // reach 0.2385.
        return MUZZLE_OFFSET * (renderScale() / RENDER_SCALE);
    }

    /** How far ahead of its centre the eye fires from, in authored units. */
    private static final double MUZZLE_OFFSET = 0.159;

    /** How large this eye is drawn. */
    public float renderScale() {
        return RENDER_SCALE;
    }

    /** Lifespan of a temporary eye when none has been given. */
    private static final int DEFAULT_TEMPORARY_LIFE = 110;
    /** How fast the eye turns toward what it aims at, in degrees per tick. */
    private static final float TURN_RATE_DEGREES = 13f;
    private static final double AIM_DISTANCE = 12;

    // --- Following loosely behind the owner. -------------------------------
    private static final double FOLLOW_BEHIND = 1.1;      // blocks behind the owner
    private static final double FOLLOW_LIFT = 0.35;
    private static final double FOLLOW_DEAD_ZONE = 0.45;  // close enough to the slot: don't push
    private static final double FOLLOW_SPEED = 0.25;      // toward the slot, blocks per tick
    private static final double FOLLOW_TURN = 0.15;       // blend of old heading and the slot
    private static final double FOLLOW_RING = 1.45;       // horizontal radius of the slot ring
    private static final double FOLLOW_DEPTH = 0.45;      // fore/aft swing of the slot ring
    private static final double FOLLOW_ARC = Math.PI * 1.1; // how much of the circle the eyes spread over
    private static final double FOLLOW_STAGGER = 0.3;     // alternating height, so a ring never stacks
    private static final double FOLLOW_DRIFT = 0.18;      // off-grid breathing room
    private static final double FOLLOW_DRIFT_SPEED = 0.03;

    /** Orbit-value spacing between the formation slots of temporary eyes. */
    private static final double FORMATION_STEP = 2.4;

    // --- The eye crown: every non-acting eye rises over the gazing player's head. ---
    private static final double CROWN_RADIUS = 1.35;      // horizontal orbit radius
    private static final double CROWN_HEIGHT = 2.15;      // hovering above the player's feet
    private static final double CROWN_SPIN = 0.06;        // orbit speed, radians per tick
    private static final double CROWN_EASE = 0.35;        // fraction of the way to the slot we glide per tick

    /** Ticks the owner may be missing before the fade begins. */
    private static final int UNTETHERED_GRACE = 10;

    // --- State. ------------------------------------------------------------
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private UUID ownerId;
    private int untethered;

    /** Times the synced ability: its duration, cooldown and queue. */
    private final AbilityCaster caster = new AbilityCaster();
    /** The ability damage the eye is built for; read from {@link #abilityDamage()}. */
    private float abilityDamage;
    /** The order that conscripted this eye, if a player is driving it. Null for unattended eyes. */
    private AbilityTuning orderTuning;
    /** How many ticks this temporary eye has left, or -1 for an eye with no lifespan. */
    private int life = -1;
    /** Whether a temporary eye has used its one closing cast. */
    private boolean finale;
    /** Whether the gaze was held last tick, so the eye sees the instant it closes. */
    private boolean wasGazing;
    /** Whichever ability the eye was watching as the gaze closed, held so it can fire on the close. */
    private EyeAbility pendingFinale = EyeAbility.IDLE;
    private UUID targetId;
    private LivingEntity cachedTarget;
    /** When set, the eye holds this spot. Reset when the ability ends. */
    private Vec3 anchored;
    /** Where the ability began, so positional abilities can measure how far they have come. */
    private Vec3 abilityStart;
    /** This eye's place in the crown, or -1 when it is not in it. */
    private int crownSlot = -1;
    /** Tuning values the current ability reads, resolved once rather than per tick. */
    private Map<String, Double> cachedParams;

    public BeholderEyeEntity(EntityType<? extends BeholderEyeEntity> type, Level level) {
        super(type, level);
        // With no physics and no gravity, the eye moves only through the setPos calls in tick.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FADE, 0);
        builder.define(ORBIT, 0.0F);
        builder.define(ABILITY, EyeAbility.IDLE.key());
        builder.define(TEMPORARY, Boolean.FALSE);
        builder.define(BEAM_END, new Vector3f());
        builder.define(OWNER, Optional.empty());
    }

    /** Where a ray-shaped ability is landing, or null when it isn't firing one. */
    public Vec3 beamEnd() {
        Vector3f end = entityData.get(BEAM_END);
        // The zero vector doubles as "no beam", so an end point within about 0.001 blocks of the
        // world origin reads back as null.
        return end.lengthSquared() < 1.0E-6f ? null
                : new Vec3(end.x(), end.y(), end.z());
    }

    /** Publishes where the current beam lands; null clears it. */
    public void setBeamEnd(Vec3 point) {
        entityData.set(BEAM_END, point == null ? new Vector3f()
                : new Vector3f((float) point.x, (float) point.y, (float) point.z));
    }

    public boolean acting() {
        return EyeAbilities.acts(abilityKey());
    }

    /** The synced ability, re-parsed only when its key changes. */
    public EyeAbility ability() {
        String key = entityData.get(ABILITY);
        // The key is parsed only when the synced key differs from the one last parsed.
        if (!key.equals(parsedKey)) {
            parsedKey = key;
            parsedAbility = EyeAbility.byName(key);
        }
        return parsedAbility;
    }

    /** The tuning values for the current ability, cached until the tuning changes. */
    public Map<String, Double> params(AbilityConfig.Entry tuned) {
        // A null entry is stamped 0. The stamp starts at Integer.MIN_VALUE and setAbility nulls
        // the map, so the map is always built on the first call after either.
        int stamp = tuned == null ? 0 : tuned.fingerprint();
        if (cachedParams == null || cachedParamsStamp != stamp) {
            cachedParams = AbilityParams.of(tuned);
            cachedParamsStamp = stamp;
        }
        return cachedParams;
    }
    private int cachedParamsStamp = Integer.MIN_VALUE;

    /** The raw key string last seen from the synced data, and what it parsed to. */
    private String parsedKey = "";
    private EyeAbility parsedAbility = EyeAbility.IDLE;

    /** The synced ability key, or the idle key when the eye holds none. */
    public String abilityKey() {
        return entityData.get(ABILITY);
    }

    /** Sets the synced ability from its entry. */
    private void setAbility(EyeAbility value) {
        setAbility(value.key());
    }

    /** The eye's ability timer. */
    @Override
    public AbilityCaster caster() {
        return caster;
    }

    private void setAbility(String key) {
        // A blank key means idle; anything else is normalised to its full key.
        String wanted = key == null || key.isBlank()
                ? EyeAbility.IDLE.key() : AbilityConfig.key(key);
        // A key longer than 64 characters is replaced with idle, and a warning is logged.
        if (wanted.length() > MAX_ABILITY_KEY) {
            CombatStylesContent.LOGGER.warn("Ability key {} is too long to sync", wanted);
            wanted = EyeAbility.IDLE.key();
        }
        entityData.set(ABILITY, wanted);
        // An acting ability always lasts at least one tick.
        int span = EyeAbilities.durationOf(this, owner(), wanted);
        // For an acting ability, a zero or negative duration becomes 1 tick.
        if (EyeAbilities.acts(wanted) && span <= 0) {
            CombatStylesContent.LOGGER.warn("Ability {} has no duration; using {} ticks", wanted, MINIMUM_DURATION);
            span = MINIMUM_DURATION;
        }
        if (EyeAbilities.acts(wanted)) {
            caster.begin(wanted, span, EyeAbilities.cooldownOf(this, owner(), wanted), level().getGameTime(), abilityStart);
        } else {
            caster.stop();
        }
        // Both caches are dropped so params and sweepHeading are resolved afresh for the new
        // ability.
        cachedParams = null;
        sweepHeading = null;
    }

    /** Longest ability key that is synced; longer keys fall back to idle. */
    private static final int MAX_ABILITY_KEY = 64;

    public boolean temporary() {
        return entityData.get(TEMPORARY);
    }

    /** The eye's synced orbit value, from which its formation slot is laid out. */
    public double formationAngle() {
        return entityData.get(ORBIT);
    }

    /** Gives this eye a lifespan of its own and resets its finale state. */
    public void setLife(int ticks) {
        // The lifespan is floored at 1 tick, and the finale state is cleared so a renewed eye can
        // cast its closing ability again.
        this.life = Math.max(MINIMUM_DURATION, ticks);
        this.finale = false;
        this.wasGazing = false;
        this.pendingFinale = EyeAbility.IDLE;
    }

    /** Minimum lifespan for an acting ability, so a misconfigured ability cannot last zero ticks. */
    private static final int MINIMUM_DURATION = 1;
    private static final double EYE_SPAWN_LIFT = 1.7;
    private static final double COMPANION_TURN = Math.TAU;

    /** Marks this eye as temporary, places it in the formation and gives it the default lifespan if it has none. */
    public void markTemporary(int index) {
        entityData.set(TEMPORARY, true);
        // Formation slots are index * 2.4 apart in the orbit value, and followLoosely divides by
        // the same step.
        entityData.set(ORBIT, (float) (index * FORMATION_STEP));
        // A life of -1 (no lifespan) or 0 becomes the default of 110 ticks.
        if (life <= 0) {
            life = DEFAULT_TEMPORARY_LIFE;
        }
    }

    public double spawnLift() {
        return EYE_SPAWN_LIFT;
    }

    public boolean canSpawn(Player owner, int index) {
        return BeholderEyes.temporaryCount(owner) < BeholderEyes.maxTemporary(owner);
    }

    public float damageScale(Player owner) {
        return BeholderEyes.damageBonus(owner);
    }

    public double formationAngle(int index, int spread) {
        return formationAngle();
    }

    public void onSpawned(Player owner, int index) {
        // The current temporary count is used as the index, so the new eye takes the next slot.
        markTemporary(BeholderEyes.temporaryCount(owner));
    }

    public String abilityFor(Player owner, SummonProfile profile, String declared, int index) {
        return SummonOrders.abilityFor(owner, profile, declared, BeholderEyes.temporaryCount(owner));
    }

    public boolean despawnsWithLifespan() {
        return false;
    }

    public boolean beginDespawn() {
        beginFade();
        return true;
    }

    /** Fills in the owner, target, damage and lifespan of an eye at spawn. */
    public void configure(Player owner, LivingEntity target, float damage, int lifespanTicks) {
        this.setOwnerId(owner == null ? null : owner.getUUID());
        this.targetId = target == null ? null : target.getUUID();
        this.cachedTarget = target;
        this.abilityDamage = damage;
        // Take the lifespan the summon was spawned with.
        if (lifespanTicks > 0 && temporary()) {
            // The lifespan is taken only when it is positive and the eye is already marked
            // temporary. Otherwise the existing life stays.
            this.life = lifespanTicks;
        }
    }

    /** Records the order that conscripted this eye, or null for an eye nobody is driving. */
    public void orderedWith(AbilityTuning tuning) {
        this.orderTuning = tuning;
    }

    public AbilityTuning orderTuning() {
        return orderTuning;
    }

    // ===== What it does with one. ===========================================

    /**
     * Takes an ability it did not choose itself: while the eye is acting, an acting ability is
     * queued for when it is free; otherwise it begins at once.
     */
    public void acceptAbility(String ability) {
        String wanted = substitutedKey(ability);
        // Only an acting ability is queued behind an acting one. A non-acting key never
        // interrupts, because beginAbility ignores it.
        if (acting() && EyeAbilities.acts(wanted)) {
            caster.queue(wanted);
            return;
        }
        beginAbility(wanted);
    }

    /** Begins whatever was parked as the ability ended, if anything was. */
    private void startQueuedAbility() {
        String wanted = caster.takeQueued();
        if (wanted != null) beginAbility(wanted);
    }

    /** Applies the owner's {@link BeholderEyes#swapKeyFor swap} to an incoming ability key. */
    private String substitutedKey(String wanted) {
        Player owner = owner();
        return owner == null ? wanted : BeholderEyes.swapKeyFor(owner, wanted);
    }

    /** Anchors the eye where it stands and starts the ability, if it is an acting one. */
    private void beginAbility(String wanted) {
        if (EyeAbilities.acts(wanted)) {
            // Anchor and start are stamped before setAbility, which hands abilityStart to the
            // caster.
            anchored = position();
            abilityStart = position();
            setAbility(wanted);
        }
    }

    private void beginAbility(EyeAbility wanted) {
        if (wanted.acting()) {
            anchored = position();
            abilityStart = position();
            setAbility(wanted);
        }
    }

    /** Whether this eye can be reused: it is permanent and not fading. */
    public boolean reusable() {
        return !temporary() && !fading();
    }

    private void setOwnerId(UUID id) {
        ownerId = id;
        // The id is also synced so clients learn the owner along with the entity.
        entityData.set(OWNER, Optional.ofNullable(id));
    }

    /** Owner identity as tracked on the server. */
    public UUID trackedOwner() {
        return ownerId;
    }

    /** Synced owner id, visible to clients as soon as the eye entity exists. */
    public Optional<UUID> syncedOwner() {
        return entityData.get(OWNER);
    }

    /** Tags the eye with its owner and the shoulder angle it should occupy, then sets its spawn point. */
    public void assign(Player owner, float orbitOffset) {
        setOwnerId(owner.getUUID());
        entityData.set(ORBIT, orbitOffset);
        setPos(owner.getX(), owner.getY() + SHOULDER_HEIGHT, owner.getZ());
    }

    public UUID ownerId() {
        return ownerId;
    }

    /**
     * Where this eye actually fires from: its drawn centre, advanced along its facing by
     * {@link #muzzleReach()}.
     */
    public Vec3 muzzle() {
        return position().add(0, muzzleHeight(), 0).add(getLookAngle().scale(muzzleReach()));
    }

    /** Roughly the eye's drawn centre, in blocks above its feet. */
    private double muzzleHeight() {
        // With the defaults the muzzle sits 0.75 * 0.6 - 0.4125 = 0.0375 blocks above the feet. A
        // subclass that changes renderScale or extraBeamLift moves it.
        return 0.75 * renderScale() + beamLift();
    }

    /** Ticks left in the fade-out, or 0 if the eye is solid. */
    public int fadeTicks() {
        return entityData.get(FADE);
    }

    public boolean fading() {
        return fadeTicks() > 0;
    }

    /** Stops whatever the eye is doing, then starts any queued ability. */
    public void stopActing() {
        // The eye goes idle and unanchored before the queued ability starts, so that ability
        // anchors at the eye's current position.
        orderedWith(null);
        setAbility(EyeAbility.IDLE);
        anchored = null;
        setBeamEnd(null);
        startQueuedAbility();
    }

    /** Fires the dismiss event, drops any queued ability, and fades the eye out. */
    public void dismiss() {
        // The event fires while the eye still holds its ability and order.
        SummonEvents.fireDismissed(owner(), this);
        // The queue is cleared first so stopActing does not start a queued ability on an eye that
        // is about to fade.
        caster.clearQueue();
        stopActing();
        beginFade();
    }

    /** Whether a permanent eye is still sustained for its owner. */
    protected boolean sustainedBy(Player owner) {
        return SummonCompanions.sustains(this);
    }

    /** Spaces this eye evenly among the owner's companions. */
    public void companionSpawned(Player owner, int slot, int count) {
        // Offsets are spread over a full turn: slot 1 of 2 gets π, and count is floored at 1.
        assign(owner, (float) (COMPANION_TURN * slot / Math.max(1, count)));
    }

    /** Whether this eye casts the finale chosen during the gaze once the gaze closes. */
    protected boolean usesFinale() {
        return true;
    }

    /** Starts the shrink-burst fade-out instead of discarding at once. */
    public void beginFade() {
        if (!fading()) {
            entityData.set(FADE, FADE_TICKS);
            setBeamEnd(null);
        }
    }

    /** Resolves the tracked owner on the server; null on the client or when it cannot be found. */
    protected Player owner() {
        return level().isClientSide() ? null : ownerPlayer(level());
    }

    @Override
    public void tick() {
        super.tick();

        // A fading eye skips all other behaviour. Only the server counts the fade down, and the
        // eye is discarded on the tick the count reaches 0. Clients return here and only read the
        // synced value.
        if (fading()) {
            if (level().isClientSide()) return;
            int left = fadeTicks() - 1;
            entityData.set(FADE, left);
            if (left <= 0) discard();
            return;
        }

        if (level().isClientSide()) return; // rendered client-side from synced state

        Player owner = owner();
        boolean live = owner != null && !owner.isRemoved() && owner.isAlive();
        if (!live) {
            // Owner's gone: fade once the grace period runs out.
            if (++untethered > UNTETHERED_GRACE) beginFade();
            return;
        }
        untethered = 0;
        recallIfStray(owner);

        // On the falling edge of the gaze, cast the finale picked while it was held.
        boolean gazing = Gazing.active(owner) || inCrown();
        // Being in the crown counts as gazing. The finale is picked again on every tick the gaze
        // is held, so the last pick wins.
        if (gazing) {
            wasGazing = true;
            pendingFinale = BeholderEyes.finaleFor(owner);
        } else if (wasGazing) {
            wasGazing = false;
            EyeAbility ending = pendingFinale;
            pendingFinale = EyeAbility.IDLE;
            // On the falling edge the pick is cleared either way. It is cast only when this eye is
            // idle, and casting it ends the tick.
            if (usesFinale() && ending.acting() && !acting()) {
                beginAbility(ending);
                return;
            }
        }

        if (temporary()) {
            // Outside the crown a temporary eye counts down; once spent it finishes its cast,
            // casts its finale once, then fades.
            if (life > 0 && !inCrown()) life--;
            // A life of -1 also lands here. If the finale is not an acting ability, beginAbility
            // ignores it, and the next tick fades the eye because finale is already set.
            if (life <= 0 && !inCrown()) {
                if (acting()) {
                    tickAbility(owner);
                    return;
                }
                if (!finale) {
                    finale = true;
                    beginAbility(BeholderEyes.finaleFor(owner));
                    return;
                }
                beginFade();
                return;
            }
        } else if (!sustainedBy(owner)) {
            // No longer sustained: fade out.
            beginFade();
            return;
        }

        if (acting()) {
            tickAbility(owner);
            return;
        }

        // Recast only while the gaze is not held and the eye is not in the crown.
        if (!gazing && !inCrown() && recast(owner)) {
            return;
        }

        switch (SummonStance.of(this, owner, gazing)) {
            case CROWNED -> orbitCrown(owner, Math.max(1, BeholderEyes.crownSize(owner)));
            case LOOSE -> followLoosely(owner);
            default -> rideShoulder(owner);
        }
        // An idle eye faces a point 12 blocks along the owner's line of sight.
        aimAt(owner.getEyePosition().add(owner.getLookAngle().scale(AIM_DISTANCE)));
    }

    /** Starts the next ability from the eye's cadence, and reports whether the eye is now acting. */
    private boolean recast(Player owner) {
        // A null result means no ability is due this tick.
        AbilityCadence.Recast next = AbilityCadence.next(AbilityHost.of(this, owner));
        if (next == null) return false;

        retarget(next.target());
        // The damage is re-read for every recast.
        abilityDamage = recastDamage(owner);
        acceptAbility(next.ability());
        return acting();
    }

    /** The damage a recast hits with; by default what the eye was configured with. */
    protected float recastDamage(Player owner) {
        return abilityDamage;
    }

    /**
     * Plays out one tick of the current ability, holding the eye at its anchor, and stops the
     * ability when it fails or runs out.
     */
    private void tickAbility(Player owner) {
        String current = abilityKey();
        int elapsed = caster.elapsed();

        if (anchored != null) {
            // The eye is put back at its anchor on every tick, since noPhysics leaves nothing else
            // to pin it.
            setPos(anchored.x, anchored.y, anchored.z);
        }
        // Throwable is caught so a throwing ability cannot escape tick. The ability is logged and
        // stopped, and any queued ability then starts.
        try {
            aimAt(EyeAbilities.focusFor(this, owner, current, elapsed));
            EyeAbilities.run(this, owner, current, elapsed, abilityDamage);
        } catch (Throwable throwable) {
            // A failing ability is logged and stopped.
            CombatStylesContent.LOGGER.error("Beholder eye ability {} failed", current, throwable);
            stopActing();
            return;
        }

        // When advance() reports true, the ability ends after this tick's run.
        if (caster.advance()) {
            stopActing();
        }
    }

    /** Pulls an eye that strayed beyond the roster radius back above its owner. */
    private void recallIfStray(Player owner) {
        if (level().isClientSide() || !SummonTuning.get().recallStrays) return;
        // An acting or crowned eye is never a stray.
        if (acting() || inCrown()) return;
        double reach = SummonTuning.get().rosterRadius;
        // Squared distances are compared, and only eyes beyond the roster radius are moved.
        if (position().distanceToSqr(owner.position()) <= reach * reach) return;

        // The eye lands at the top of the owner's bounding box with its velocity cleared.
        Vec3 home = owner.position().add(0, owner.getBbHeight(), 0);
        setPos(home.x, home.y, home.z);
        setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Rises into the crown: the ring the gazing player's non-acting eyes take up over their head.
     * Each eye keeps its slot in the ring, and the ring divides by how many are in it.
     */
    private void orbitCrown(Player owner, int total) {
        double share = Math.TAU / Math.max(1, total);
        // Slots are TAU/total apart and the whole ring turns 0.06 radians a tick, one full turn in
        // about 105 ticks. With a total of 4 the eyes sit a quarter-turn apart.
        double angle = crownSlot * share + tickCount * CROWN_SPIN;
        Vec3 wanted = owner.position().add(
                Math.cos(angle) * CROWN_RADIUS,
                CROWN_HEIGHT,
                Math.sin(angle) * CROWN_RADIUS);
        Vec3 eased = position().add(wanted.subtract(position()).scale(CROWN_EASE));
        setPos(eased.x, eased.y, eased.z);
        aimAt(owner.getEyePosition().add(owner.getLookAngle().scale(AIM_DISTANCE)));
    }

    /**
     * Hovers the eye against the owner's shoulder. The anchor point is computed in a
     * player-relative frame from the owner's body yaw, then smoothed toward, so the eye glides
     * rather than leaps.
     */
    private void rideShoulder(Player owner) {
        float bodyYaw = owner.yBodyRot * Mth.DEG_TO_RAD;
        // With a body yaw of 0 (facing +Z), right is (-1, 0, 0) and back is (0, 0, -1).
        Vec3 right = new Vec3(-Math.cos(bodyYaw), 0, -Math.sin(bodyYaw));
        Vec3 back = new Vec3(Math.sin(bodyYaw), 0, -Math.cos(bodyYaw));

        double offset = entityData.get(ORBIT);
        double angle = tickCount * ORBIT_SPEED + offset;
        double bob = Math.sin(tickCount * BOB_SPEED + offset) * BOB_AMOUNT;

        // The orbit offset picks the shoulder, so eyes with opposite offsets take opposite
        // shoulders instead of crossing paths over the same one.
        double side = Math.cos(offset) >= 0 ? 1 : -1;
        // The cosine of the offset picks the side. Two companions get offsets 0 and π, so one
        // takes the right shoulder and the other the left.
        Vec3 shoulder = owner.position()
                .add(right.scale(side * SHOULDER_RIGHT + Math.cos(angle) * ORBIT_RADIUS))
                .add(back.scale(SHOULDER_BACK + Math.sin(angle) * ORBIT_RADIUS));

        Vec3 target = new Vec3(shoulder.x, owner.getY() + SHOULDER_HEIGHT + bob, shoulder.z);
        // Each tick closes 35% of the gap, so after five ticks about 12% of it is left (0.65^5 ≈
        // 0.116).
        Vec3 eased = position().add(target.subtract(position()).scale(FOLLOW_SMOOTHING));
        setPos(eased.x, eased.y, eased.z);
    }

    /**
     * Moves a loose companion into a stable formation behind the player. The eyes stay spread
     * horizontally within a capped arc and alternate heights, so nearby eyes do not stack straight
     * up the player's back.
     */
    private void followLoosely(Player owner) {
        float bodyYaw = owner.yBodyRot * Mth.DEG_TO_RAD;
        Vec3 behind = new Vec3(Math.sin(bodyYaw), 0, -Math.cos(bodyYaw));
        Vec3 right = new Vec3(-Math.cos(bodyYaw), 0, -Math.sin(bodyYaw));
        double bob = Math.sin(tickCount * BOB_SPEED) * BOB_AMOUNT;
        int total = Math.max(1, BeholderEyes.temporaryCount(owner));
        // Recovers the formation slot from the orbit value markTemporary wrote. Index 3 is stored
        // as 7.2, which rounds back to 3 and then wraps by the current count, giving slot 0 when
        // three eyes remain.
        int slot = Math.floorMod(Math.round((float) (entityData.get(ORBIT) / FORMATION_STEP)), total);
        // FOLLOW_ARC is 1.1π radians, about 198 degrees. With three eyes the slots sit at about
        // -1.73, 0 and +1.73 radians. A lone eye sits at 0, straight behind.
        double spread = total == 1 ? 0 : -FOLLOW_ARC / 2 + FOLLOW_ARC * (slot / (double) (total - 1));
        double drift = tickCount * FOLLOW_DRIFT_SPEED + slot;
        // At spread 0 the slot is 1.1 + 0.45 = 1.55 blocks behind with no sideways offset. Even
        // slots hover 2.2 blocks above the feet and odd slots 1.6, before drift and bob.
        Vec3 want = owner.position()
                .add(behind.scale(FOLLOW_BEHIND + Math.cos(spread) * FOLLOW_DEPTH + Math.sin(drift) * FOLLOW_DRIFT))
                .add(right.scale(Math.sin(spread) * FOLLOW_RING + Math.cos(drift) * FOLLOW_DRIFT))
                .add(0, 1.9 + (slot % 2 == 0 ? FOLLOW_STAGGER : -FOLLOW_STAGGER) + bob, 0);

        // The squared length is compared, so the eye holds still while it is within 0.45 blocks of
        // its slot.
        Vec3 delta = want.subtract(position());
        // Hysteresis keeps a stationary companion from twitching when the owner micro-corrects the camera.
        if (delta.lengthSqr() < FOLLOW_DEAD_ZONE * FOLLOW_DEAD_ZONE) return;
        Vec3 wanted = delta.normalize().scale(FOLLOW_SPEED);
        // The new velocity keeps 85% of last tick's and adds 15% of a 0.25 blocks-per-tick pull.
        // From rest the first step is 0.0375 blocks, and the speed builds over the following
        // ticks.
        Vec3 steered = getDeltaMovement().scale(1 - FOLLOW_TURN).add(wanted.scale(FOLLOW_TURN));
        setDeltaMovement(steered);
        setPos(getX() + steered.x, getY() + steered.y, getZ() + steered.z);
    }

    /** Turns the eye's facing toward a point, at most {@link #TURN_RATE_DEGREES} per tick. */
    public void aimAt(Vec3 point) {
        Vec3 delta = point.subtract(position().add(0, muzzleHeight(), 0));
        double flat = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        // Minecraft yaw 0 faces +Z, hence the -90 after atan2.
        float wantYaw = (float) (Math.atan2(delta.z, delta.x) * (180 / Math.PI)) - 90f;
        float wantPitch = (float) (-Math.atan2(delta.y, flat) * (180 / Math.PI));
        float yaw = approach(getYRot(), wantYaw);
        float pitch = approach(getXRot(), wantPitch);
        setYRot(yaw);
        setXRot(pitch);
        // The previous rotation is matched to the new one, so interpolating between them adds no
        // extra turn.
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    /** Closes the gap to a wanted angle at a capped rate, along the short way round. */
    private static float approach(float from, float to) {
        // The difference is wrapped so the turn takes the short way. From 170 to -170 the
        // difference is 20, so one step gives 183, which wraps to -177.
        float diff = Mth.wrapDegrees(to - from);
        float step = Mth.clamp(diff, -TURN_RATE_DEGREES, TURN_RATE_DEGREES);
        return Mth.wrapDegrees(from + step);
    }

    // ===== The services executors are allowed to use. ========================

    public SummonStance stance() {
        Player owner = owner();
        // On the client owner() is null, so the stance is worked out as not gazing.
        return SummonStance.of(this, owner, owner != null && Gazing.active(owner));
    }

    public Vec3 abilityOrigin() {
        return muzzle();
    }

    public void showBeam(Vec3 end) {
        setBeamEnd(end);
    }

    /** Whether this eye draws its own beam from {@link #beamEnd()}. */
    public boolean drawsOwnBeam() {
        return true;
    }

    public void holdAt(Vec3 point) {
        anchored = point;
        setPos(point.x, point.y, point.z);
    }

    /** Reserves this eye's slot in the crown, so two eyes never rise to the same place. */
    public void joinCrown(int slot) {
        crownSlot = slot;
    }

    /** Takes this eye out of the crown. */
    public void leaveCrown() {
        crownSlot = -1;
    }

    public boolean inCrown() {
        return crownSlot >= 0;
    }

    public int crownSlot() {
        return crownSlot;
    }

    /** The heading an ability sweeps along, chosen on first use and kept until the ability changes. */
    private Vec3 sweepHeading;

    /**
     * The heading is chosen once per ability, and setAbility clears it.
     */
    public Vec3 sweepHeading(Player owner) {
        if (sweepHeading == null) sweepHeading = chooseHeading(owner);
        return sweepHeading;
    }

    /** Which way to sweep: toward the target, else where the owner looks. */
    protected Vec3 chooseHeading(Player owner) {
        Vec3 toTarget = headingToTarget();
        return toTarget == null ? owner.getLookAngle() : toTarget;
    }

    /** The horizontal heading from this eye to its living target, or null when there is none. */
    protected Vec3 headingToTarget() {
        LivingEntity target = abilityTarget();
        if (target == null || !target.isAlive()) return null;
        Vec3 delta = target.getBoundingBox().getCenter().subtract(position());
        Vec3 flat = new Vec3(delta.x, 0, delta.z);
        // A target within 0.01 blocks horizontally gives no heading.
        return flat.lengthSqr() < 1.0e-4 ? null : flat.normalize();
    }

    /** Where this ability started, or where the eye stands if it has not been stamped. */
    public Vec3 abilityStart() {
        return abilityStart == null ? position() : abilityStart;
    }

    /** The damage this eye's abilities deal. */
    public float abilityDamage() {
        return abilityDamage;
    }

    public void retarget(LivingEntity target) {
        targetId = target == null ? null : target.getUUID();
        cachedTarget = target;
    }

    /** The current ability target, if any. Cached after lookup. */
    public LivingEntity abilityTarget() {
        // A dead or removed cached target falls through to a fresh lookup by id, and only on the
        // server. A non-living result clears the cache.
        if (cachedTarget != null && cachedTarget.isAlive() && !cachedTarget.isRemoved()) return cachedTarget;
        if (targetId == null || !(level() instanceof ServerLevel server)) return null;
        var entity = server.getEntity(targetId);
        cachedTarget = entity instanceof LivingEntity living ? living : null;
        return cachedTarget;
    }

    // --- GeckoLib. ----------------------------------------------------------

    /** A single controller that loops the idle animation. */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 starts the idle loop without blending.
        controllers.add(new AnimationController<>(this, CONTROLLER, 0,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop(ANIMATION_IDLE))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // --- Misc. --------------------------------------------------------------

    public boolean isPickable() {
        return false;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean isAttackable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID(TAG_OWNER)) setOwnerId(tag.getUUID(TAG_OWNER));
        entityData.set(ORBIT, tag.getFloat(TAG_ORBIT));
        entityData.set(TEMPORARY, tag.getBoolean(TAG_TEMPORARY));
        // A missing life reads as -1. Since life is written only when positive, a spent eye
        // reloads as -1, which tick handles the same as spent.
        life = tag.contains(TAG_LIFE) ? tag.getInt(TAG_LIFE) : -1;
        finale = tag.getBoolean(TAG_FINALE);
        abilityDamage = tag.getFloat(TAG_DAMAGE);
        caster.load(tag);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerId != null) tag.putUUID(TAG_OWNER, ownerId);
        tag.putFloat(TAG_ORBIT, entityData.get(ORBIT));
        tag.putBoolean(TAG_TEMPORARY, temporary());
        if (life > 0) tag.putInt(TAG_LIFE, life);
        if (finale) tag.putBoolean(TAG_FINALE, true);
        // Zero damage and an unused finale are not written, and they read back as their defaults
        // of 0 and false.
        if (abilityDamage > 0) tag.putFloat(TAG_DAMAGE, abilityDamage);
        caster.save(tag);
    }

    @Override
    public ClientboundAddEntityPacket getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
