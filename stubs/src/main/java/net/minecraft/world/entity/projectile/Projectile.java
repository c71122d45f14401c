// Stand-in for Minecraft's Projectile: an owned entity that flies along its motion and reports what it strikes.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    /** Target boxes are grown by this much for the hit test. */
    private static final double HIT_MARGIN = 0.3;

    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        ownerUUID = owner == null ? null : owner.getUUID();
        cachedOwner = owner;
    }

    /** The owner while it exists; looked up again by UUID in a server level. */
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** Sets the motion to the direction at the speed, spread by the inaccuracy, and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).normalize()
                .add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy)
                .scale(velocity);
        setDeltaMovement(motion);
        hasImpulse = true;
        hasBeenShot = true;
        setYRot((float) (Mth.atan2(motion.x, motion.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(motion.y, motion.horizontalDistance()) * Mth.RAD_TO_DEG));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Living, pickable entities other than the owner. */
    protected boolean canHitEntity(Entity target) {
        if (!target.canBeHitByProjectile()) return false;
        Entity owner = getOwner();
        return owner == null || target != owner;
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) result);
        else if (result.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) result);
    }

    protected void onHitEntity(EntityHitResult result) {}

    protected void onHitBlock(BlockHitResult result) {}

    /**
     * One step of flight: finds the ground or the nearest hittable entity on the path from the
     * position along the motion and calls onHit; then moves by the (possibly changed) motion
     * without sinking under the floor, turns to face it, slows by the drag and falls by gravity.
     */
    protected void tickFlight(float drag) {
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        HitResult hit = level().clip(new ClipContext(from, from.add(motion), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = hit.getType() == HitResult.Type.MISS ? from.add(motion) : hit.getLocation();
        EntityHitResult entityHit = findHitEntity(from, end);
        if (entityHit != null) hit = entityHit;
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (isRemoved()) return;
        }
        Vec3 at = position(), step = getDeltaMovement();
        double y = at.y + step.y;
        if (at.y >= Level.FLOOR && y < Level.FLOOR) y = Level.FLOOR;
        setPos(at.x + step.x, y, at.z + step.z);
        updateRotation();
        setDeltaMovement(getDeltaMovement().scale(drag));
        applyGravity();
    }

    /** The hittable entity whose (grown) box the segment enters first, or null. */
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        EntityHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : level().getEntities(this, sweep, this::canHitEntity)) {
            AABB box = candidate.getBoundingBox().inflate(HIT_MARGIN);
            Vec3 point = box.clip(from, to).orElse(null);
            if (point == null) continue;
            double distance = from.distanceToSqr(point);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new EntityHitResult(candidate, point);
            }
        }
        return best;
    }

    /** Turns a fifth of the way toward facing the motion each tick. */
    protected void updateRotation() {
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() < 1.0E-7) return;
        float yaw = (float) (Mth.atan2(motion.x, motion.z) * Mth.RAD_TO_DEG);
        float pitch = (float) (Mth.atan2(motion.y, motion.horizontalDistance()) * Mth.RAD_TO_DEG);
        setYRot(Mth.rotLerp(0.2f, yRotO, yaw));
        setXRot(Mth.rotLerp(0.2f, xRotO, pitch));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        if (hasBeenShot) tag.putBoolean("HasBeenShot", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            cachedOwner = null;
        }
        hasBeenShot = tag.getBoolean("HasBeenShot");
    }
}
