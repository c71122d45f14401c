/*
 * A throwable projectile that bounces off blocks on the server and breaks apart when it is done.
 * Each block hit reflects its velocity off the struck face and damps it, up to a bounce limit. An
 * entity hit, a spent bounce count, low speed or passing the life limit all end in shatter(),
 * which sends item particles and a sound, then discards the shard. tick() runs the base projectile
 * step first, then adds to a spin angle from the current speed, which spin(partialTick) blends
 * between ticks. The weapon the shard was fired from is stored as a copy and kept in save data
 * through FiredFrom's save and read helpers.
 */
package net.jalvoto.combat_styles_content.entity;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.jalvoto.combat_styles.damage.FiredFrom;
import net.jalvoto.combat_styles_content.item.ContentItems;

/**
 * A thrown bone shard. It skips off blocks a few times and shatters when it
 * hits an entity, runs out of bounces, slows to rest or gets too old.
 *
 * <p>Remembers the weapon it was fired from.
 */
public class BoneShardEntity extends ThrowableItemProjectile implements FiredFrom {
    /**
     * The bounce count is checked before it is raised, so hits at counts 0, 1 and 2 bounce and the
     * fourth block hit shatters the shard.
     */
    public static final int MAX_BOUNCES = 3;
    /**
     * Compared to tickCount with a strict greater-than, so the shard shatters on the first server
     * tick where tickCount reaches 101.
     */
    private static final int MAX_LIFE_TICKS = 100;

    /**
     * Handed to the base projectile through getDefaultGravity as its per-tick downward pull.
     */
    private static final double GRAVITY = 0.05;
    /** How much speed survives the ground. */
    private static final double RESTITUTION = 0.55;
    /** Share of speed kept along the struck face on a bounce. */
    private static final double FRICTION = 0.8;
    /**
     * A block hit below this speed, in blocks per tick, shatters the shard instead of bouncing it.
     */
    private static final double REST_SPEED = 0.08;
    /** Spin added per tick for each unit of speed. */
    private static final float SPIN_PER_SPEED = 55f;

    /**
     * Also used as the volume of the shatter sound in shatter().
     */
    private static final float BOUNCE_VOLUME = 0.35f;
    private static final float BOUNCE_PITCH = 1.4f;
    private static final float BREAK_PITCH = 1.1f;
    /**
     * Particle count, and per-axis spread and speed, passed to sendParticles when the shard
     * shatters.
     */
    private static final int BREAK_PARTICLES = 6;
    private static final double BREAK_SPREAD = 0.1;
    private static final double BREAK_SPEED = 0.05;

    /**
     * Bounces already taken, starting at 0; it is not part of the saved data.
     */
    private int bounces;
    /** Accumulated in tick() from the current speed. */
    private float spin;
    /**
     * The spin at the end of the previous tick, so spin(partialTick) has two values to blend.
     */
    private float spinPrevious;
    private ItemStack firedFrom;

    public BoneShardEntity(EntityType<? extends BoneShardEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item getDefaultItem() {
        return ContentItems.BONE_SHARD.get();
    }

    @Override
    public void combat_styles$setFiredFrom(ItemStack weapon) {
        // Stores a copy, so later changes to the weapon stack in hand do not change what the shard
        // remembers.
        firedFrom = weapon == null ? null : weapon.copy();
    }

    /** The weapon this shard was fired from, or null. */
    @Override
    public ItemStack getWeaponItem() {
        return firedFrom;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Written after the base data and read back by FiredFrom.read in readAdditionalSaveData;
        // registryAccess() is passed so the item stack can be encoded.
        FiredFrom.save(tag, firedFrom, registryAccess());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        firedFrom = FiredFrom.read(tag, registryAccess());
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    /** Interpolated between this tick and the last. */
    public float spin(float partialTick) {
        // Linear blend: with spinPrevious 10, spin 20 and partialTick 0.25 the result is 12.5.
        return spinPrevious + (spin - spinPrevious) * partialTick;
    }

    @Override
    public void tick() {
        // super.tick() moves the shard and runs the hit handlers, so the spin step below uses the
        // velocity left after any bounce this tick.
        super.tick();
        spinPrevious = spin;
        // At a speed of 0.5 blocks per tick, this adds 27.5 to the angle.
        spin += (float) getDeltaMovement().length() * SPIN_PER_SPEED;
        // Ageing out is done only on the server, because shatter() discards the entity.
        if (!level().isClientSide() && tickCount > MAX_LIFE_TICKS) {
            shatter();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity entity = result.getEntity();
        // A hurt call of zero amount, with a thrown damage source naming this shard and its owner.
        entity.hurt(damageSources().thrown(this, getOwner()), 0);
        if (!level().isClientSide()) {
            shatter();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // Bounces are worked out only on the server; hasImpulse below marks the changed velocity
        // for clients.
        if (level().isClientSide()) {
            return;
        }

        Vec3 motion = getDeltaMovement();
        // Checked before counting, so both a spent shard and a nearly stopped one break on
        // contact.
        if (bounces >= MAX_BOUNCES || motion.length() < REST_SPEED) {
            shatter();
            return;
        }
        bounces++;

        Direction face = result.getDirection();
        // Only the component along the face's axis is reversed and scaled by RESTITUTION; the two
        // other components keep FRICTION of their size. Hitting a floor at (0.4, -0.6, 0) gives
        // (0.32, 0.33, 0).
        Vec3 bounced = switch (face.getAxis()) {
            case X -> new Vec3(-motion.x * RESTITUTION, motion.y * FRICTION, motion.z * FRICTION);
            case Y -> new Vec3(motion.x * FRICTION, -motion.y * RESTITUTION, motion.z * FRICTION);
            case Z -> new Vec3(motion.x * FRICTION, motion.y * FRICTION, -motion.z * RESTITUTION);
        };
        Vec3 hit = result.getLocation();
        // Moves the shard out from the face by one bounding-box width or height, so the next tick
        // does not start inside the block and hit it again at once.
        setPos(hit.x + face.getStepX() * getBbWidth(),
                hit.y + face.getStepY() * getBbHeight(),
                hit.z + face.getStepZ() * getBbWidth());
        setDeltaMovement(bounced);
        hasImpulse = true;

        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.SKELETON_STEP, SoundSource.PLAYERS, BOUNCE_VOLUME, BOUNCE_PITCH);
    }

    /** Bursts into item particles with a sound, then removes the shard. */
    private void shatter() {
        // Effects need a ServerLevel to broadcast; discard() runs in every case.
        if (level() instanceof ServerLevel server) {
            // The particles use getItem(), so the burst shows the shard's own item.
            server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, getItem()),
                    getX(), getY(), getZ(), BREAK_PARTICLES,
                    BREAK_SPREAD, BREAK_SPREAD, BREAK_SPREAD, BREAK_SPEED);
            server.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.SKELETON_HURT, SoundSource.PLAYERS, BOUNCE_VOLUME, BREAK_PITCH);
        }
        discard();
    }
}
