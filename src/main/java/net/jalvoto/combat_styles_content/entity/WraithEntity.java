package net.jalvoto.combat_styles_content.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.affix.CombatEffectDealer;
import net.jalvoto.combat_styles.damage.DamageHurt;
import net.jalvoto.combat_styles.entity.ConfigurableSummon;

/// A drifting phantom that chases its target, hits once, and fades.
public class WraithEntity extends Entity implements ConfigurableSummon {
    /// Height above the summon point at which the wraith spawns.
    @Override
    public double spawnLift() {
        // Returns a fixed lift of 1.2 blocks.
        return 1.2;
    }

    @Override
    public boolean fading() {
        return isFading();
    }

    /// Dismissal fades the wraith out where it stands.
    @Override
    public boolean beginDespawn() {
        // Dismissal always reports true; the fade finishes the removal.
        beginFade();
        return true;
    }

    /// Owner UUID, synced to clients.
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.defineId(
            WraithEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    /// Zero while alive; while fading, ticks down to the discard.
    /// Synced for the fade
    /// animation only.
    private static final EntityDataAccessor<Integer> FADE = SynchedEntityData.defineId(
            WraithEntity.class,
            EntityDataSerializers.INT
    );
    /// NBT keys.
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_TARGET = "Target";
    private static final String TAG_DAMAGE = "Damage";
    private static final String TAG_LIFE = "Life";
    /// How fast the wraith closes in.
    private static final double CHARGE_SPEED = 0.62;
    /// Homing responsiveness.
    private static final double TURN_RATE = 0.35;
    /// Contact distance from the target's hitbox. An AABB inflation, not an
    /// eye distance:
    /// comparing against the entity's own position would miss a tall target's
    /// midsection.
    private static final double HIT_REACH = 0.9;
    /// Failsafe lifetime in ticks, after which the wraith fades.
    private static final int DEFAULT_LIFE = 160;
    private static final float DEGREES = 180f;
    /// Ticks the fade lasts before discard.
    public static final int FADE_TICKS = 8;

    /// The summoning player's UUID.
    private UUID ownerId;
    /// The pursued entity.
    private UUID targetId;
    private LivingEntity cachedTarget;
    private float damage;
    private int life = DEFAULT_LIFE;

    public WraithEntity(EntityType<? extends WraithEntity> type, Level level) {
        super(type, level);
        // With noPhysics set, move() ignores block collision, so the wraith drifts through
        // terrain.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FADE, 0);
        builder.define(OWNER, Optional.empty());
    }

    /// Arms the wraith. No collider: the strike is a bounding-box check, not physics.
    ///
    /// @param owner          the summoning player
    /// @param target         the pursued entity
    /// @param damage         the one strike's damage
    /// @param lifespanTicks failsafe lifetime
    public void configure(Player owner, LivingEntity target, float damage, int lifespanTicks) {
        // A null owner is synced as empty, and the wraith then fades on its first server tick.
        this.setOwnerId(owner == null ? null : owner.getUUID());
        this.targetId = target == null ? null : target.getUUID();
        this.cachedTarget = target;
        this.damage = damage;
        // A lifespan of zero or less falls back to 160 ticks.
        this.life = lifespanTicks > 0 ? lifespanTicks : DEFAULT_LIFE;
    }

    /// The owning player, or null if offline / other dimension.
    public Player owner() {
        // The lookup searches only this level's players.
        return this.ownerId == null ? null : this.level().getPlayerByUUID(this.ownerId);
    }

    private void setOwnerId(UUID id) {
        this.ownerId = id;
        // Sets both the field and the synced value, so clients see the owner too.
        this.entityData.set(OWNER, Optional.ofNullable(id));
    }

    @Override
    public UUID trackedOwner() {
        return this.ownerId;
    }

    @Override
    public Optional<UUID> syncedOwner() {
        return this.entityData.get(OWNER);
    }

    /// Positive while the fade runs.
    public int fadeTicks() {
        return this.entityData.get(FADE);
    }

    public boolean isFading() {
        return this.fadeTicks() > 0;
    }

    /// The pursued entity, cached; null = gone.
    private LivingEntity target() {
        // A live cached target is reused; otherwise it is looked up by UUID, on the server only.
        if (this.cachedTarget != null && this.cachedTarget.isAlive()) {
            return this.cachedTarget;
        }

        if (this.targetId != null && this.level() instanceof ServerLevel server) {
            Entity found = server.getEntity(this.targetId);
            // A dead or non-living match clears the cache, and the wraith then fades.
            this.cachedTarget = found instanceof LivingEntity living && living.isAlive() ? living : null;
            return this.cachedTarget;
        }

        return null;
    }

    @Override
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        super.recreateFromPacket(packet);
        // Previous rotation matches the spawn rotation, so the first client frame does not swing
        // from zero.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    @Override
    public void tick() {
        super.tick();
        int fade = this.entityData.get(FADE);
        if (fade > 0) {
            // From FADE_TICKS 8, the countdown discards on the tick it reads 1, eight ticks after
            // the fade began.
            this.entityData.set(FADE, fade - 1);
            // Keeps drifting at reduced speed while fading.
            this.move(MoverType.SELF, this.getDeltaMovement().scale(0.6));
            // Only the server discards.
            if (fade <= 1 && !this.level().isClientSide()) {
                this.discard();
            }

            return;
        }

        // Clients just move along the synced motion.
        if (this.level().isClientSide()) {
            this.move(MoverType.SELF, this.getDeltaMovement());
            return;
        }

        Player owner = this.owner();
        // With life 160, the failsafe trips on tick 161.
        if (owner == null || this.tickCount > this.life) {
            // No owner or the failsafe ran out: fade, never blink out.
            this.beginFade();
            return;
        }

        LivingEntity target = this.target();
        if (target == null) {
            this.beginFade();
            return;
        }

        // Steering comes before the move, so this tick already travels on the new heading.
        this.steerToward(target);
        this.move(MoverType.SELF, this.getDeltaMovement());

        // Reach is measured against
        // the grown hitbox, the usual AABB-inflation check.
        if (this.getBoundingBox().inflate(HIT_REACH).intersects(target.getBoundingBox())) {
            // A strike always starts the fade, so a wraith hits at most once.
            this.strike(owner, target);
        }
    }

    /// Blend heading toward the target's centre and face the new motion.
    private void steerToward(LivingEntity target) {
        // This aims at the hitbox centre rather than the feet, at length CHARGE_SPEED.
        Vec3 wanted = target.getBoundingBox().getCenter().subtract(this.position()).normalize().scale(CHARGE_SPEED);
        // Each tick keeps 65% of the old motion and blends in 35% of the wanted one. From rest,
        // the first tick moves 0.217.
        Vec3 steered = this.getDeltaMovement().scale(1.0 - TURN_RATE).add(wanted.scale(TURN_RATE));
        this.setDeltaMovement(steered);
        double flat = steered.horizontalDistance();

        // Minecraft yaw 0 faces +Z, hence the -90. Pitch is negated because positive pitch looks
        // down.
        this.setYRot((float) (Math.atan2(steered.z, steered.x) * (DEGREES / Math.PI)) - 90f);
        this.setXRot((float) -(Math.atan2(steered.y, flat) * (DEGREES / Math.PI)));
        // Setting the previous rotation equal to the current one makes the facing snap instead of
        // interpolating.
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    /// One strike, then fade.
    private void strike(Player owner, LivingEntity target) {
        // Zero or negative damage skips the hit and its effects but still fades.
        if (this.damage > 0.0f) {
            // The owner is credited as attacker, with the wraith as the direct source.
            DamageSource source = owner.damageSources().indirectMagic(this, owner);
            DamageHurt.bypassingIFrames(target, source, this.damage);
            CombatEffectDealer.onSummonHit(owner, target, this.damage);
        }

        this.beginFade();
    }

    /// Starts the fade; does nothing if already fading.
    public void beginFade() {
        // A fade already running is not restarted.
        if (this.entityData.get(FADE) <= 0) {
            this.entityData.set(FADE, FADE_TICKS);
        }
    }

    @Override
    public boolean isPickable() {
        // The wraith cannot be clicked, collided with or attacked; it only acts through its own
        // box check.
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
            this.setOwnerId(tag.getUUID(TAG_OWNER));
        }

        if (tag.hasUUID(TAG_TARGET)) {
            this.targetId = tag.getUUID(TAG_TARGET);
        }

        // A missing damage key reads as 0, so such a wraith strikes for nothing.
        this.damage = tag.getFloat(TAG_DAMAGE);
        this.life = tag.contains(TAG_LIFE) ? tag.getInt(TAG_LIFE) : DEFAULT_LIFE;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only owner, target, damage and life are written; the cached target is rebuilt from the
        // UUID.
        if (this.ownerId != null) {
            tag.putUUID(TAG_OWNER, this.ownerId);
        }

        if (this.targetId != null) {
            tag.putUUID(TAG_TARGET, this.targetId);
        }

        tag.putFloat(TAG_DAMAGE, this.damage);
        tag.putInt(TAG_LIFE, this.life);
    }
}
