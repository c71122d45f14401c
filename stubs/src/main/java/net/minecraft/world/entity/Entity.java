// Stand-in for Minecraft's Entity: plain engine behaviour (position, motion, box, ground, synched data, NBT) for the add-on's code.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Entities falling this far below the floor are removed. */
    private static final double VOID_Y = -128;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new HashSet<>();
    public int tickCount;
    public float yRotO, xRotO;
    private float yRot, xRot;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    public boolean noPhysics;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public boolean horizontalCollision, verticalCollision;
    private boolean onGround;
    private boolean noGravity;
    public int invulnerableTime;
    public float fallDistance;
    private int remainingFireTicks;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.uuid = Mth.createInsecureUUID(random);
        setPos(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    // ---- identity

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    /** The stack that fired this entity, for entities fired from a weapon. */
    public ItemStack getWeaponItem() { return null; }

    // ---- position, rotation and box

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double heightScale) { return position.y + getBbHeight() * heightScale; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setLevel(Level level) { this.level = level; }

    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        setOldPosAndRot();
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
        hasImpulse = true;
    }

    /**
     * Saves only the rotations, whereas Minecraft's setOldPosAndRot also records the previous
     * position.
     */
    public void setOldPosAndRot() {
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void setYRot(float yaw) {
        if (Float.isFinite(yaw)) yRot = yaw;
    }

    public void setXRot(float pitch) {
        if (Float.isFinite(pitch)) xRot = pitch;
    }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }

    public AABB getBoundingBox() { return bb; }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    /** Re-reads the dimensions for the current pose and rebuilds the box around the position. */
    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        bb = makeBoundingBox();
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- motion

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    public void resetFallDistance() { fallDistance = 0f; }

    /**
     * Moves by the vector. With noPhysics the entity passes through everything; otherwise it stops
     * on the floor (y = 0, solid below) and against the boxes of entities that can be collided with.
     */
    public void move(MoverType mover, Vec3 wanted) {
        if (noPhysics) {
            setPos(position.add(wanted));
            return;
        }
        // Only the flat floor at y = 0 and the boxes of collidable entities block movement here,
        // whereas Minecraft collides with block shapes and the world border and can step up onto
        // blocks.
        Vec3 allowed = collide(wanted);
        setPos(position.add(allowed));
        boolean hitX = Math.abs(allowed.x - wanted.x) > 1.0E-7, hitZ = Math.abs(allowed.z - wanted.z) > 1.0E-7;
        verticalCollision = Math.abs(allowed.y - wanted.y) > 1.0E-7;
        horizontalCollision = hitX || hitZ;
        onGround = verticalCollision && wanted.y < 0;
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(hitX ? 0 : deltaMovement.x, verticalCollision ? 0 : deltaMovement.y, hitZ ? 0 : deltaMovement.z);
        }
        if (onGround) resetFallDistance();
        else if (allowed.y < 0) fallDistance -= (float) allowed.y;
    }

    private Vec3 collide(Vec3 wanted) {
        AABB box = getBoundingBox();
        double[] move = {wanted.x, wanted.y, wanted.z};
        if (move[1] < 0 && box.minY >= -1.0E-7) move[1] = Math.max(move[1], -box.minY);
        List<Entity> blockers = level == null ? List.of()
                : level.getEntities(this, box.expandTowards(wanted), e -> e.canBeCollidedWith() && e != this);
        for (int axis : new int[] {1, 0, 2}) {
            for (Entity other : blockers) move[axis] = clipAxis(axis, box, other.getBoundingBox(), move[axis]);
            box = box.move(axis == 0 ? move[0] : 0, axis == 1 ? move[1] : 0, axis == 2 ? move[2] : 0);
        }
        return new Vec3(move[0], move[1], move[2]);
    }

    /** How far the box can travel along one axis before touching the other box. */
    private static double clipAxis(int axis, AABB box, AABB other, double move) {
        double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        double[] olo = {other.minX, other.minY, other.minZ}, ohi = {other.maxX, other.maxY, other.maxZ};
        for (int i = 0; i < 3; i++) {
            if (i != axis && (hi[i] <= olo[i] || lo[i] >= ohi[i])) return move;
        }
        if (move > 0 && hi[axis] <= olo[axis]) return Math.min(move, olo[axis] - hi[axis]);
        if (move < 0 && lo[axis] >= ohi[axis]) return Math.max(move, ohi[axis] - lo[axis]);
        return move;
    }

    // ---- ticking and life

    public void tick() { baseTick(); }

    /** Per-tick upkeep shared by every entity: fire, invulnerability frames and the void below. */
    public void baseTick() {
        if (invulnerableTime > 0) invulnerableTime--;
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0f);
                remainingFireTicks--;
            }
        }
        // Discards below a fixed y of -128, whereas Minecraft checks 64 blocks under the level's
        // minimum build height.
        if (position.y < VOID_Y) discard();
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        // Only records the first reason and tells the level nothing, unlike Minecraft, where
        // removal notifies the level; the entity stays in the level's list until ServerLevel.tick
        // drops removed entities.
        if (removalReason == null) removalReason = reason;
    }

    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }

    // ---- damage and fire

    /** Plain entities only register that they were struck; living ones take damage. */
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        hurtMarked = true;
        return false;
    }

    /**
     * Checks removal only, whereas Minecraft also honours the Invulnerable flag, fire immunity
     * against fire damage and fall-immune entity types.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }

    public boolean isPickable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    public boolean isAttackable() { return true; }
    public boolean isPushable() { return false; }
    public boolean isSpectator() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }

    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20f)); }

    // ---- saving

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Pos and Motion are X/Y/Z compounds, rotation is split into YRot and XRot, and Tags is a
        // compound of names, whereas Minecraft writes Pos, Motion, Rotation and Tags as lists.
        tag.put("Pos", vec(position));
        tag.put("Motion", vec(deltaMovement));
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (!tags.isEmpty()) {
            CompoundTag names = new CompoundTag();
            tags.forEach(t -> names.putBoolean(t, true));
            tag.put("Tags", names);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Reads the layout that saveWithoutId writes, not Minecraft's list-based one.
        Vec3 pos = vec(tag.getCompound("Pos"));
        setDeltaMovement(vec(tag.getCompound("Motion")));
        setYRot(tag.getFloat("YRot"));
        setXRot(tag.getFloat("XRot"));
        moveTo(pos.x, pos.y, pos.z, getYRot(), getXRot());
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        noGravity = tag.getBoolean("NoGravity");
        tags.clear();
        tags.addAll(tag.getCompound("Tags").getAllKeys());
        readAdditionalSaveData(tag);
    }

    private static CompoundTag vec(Vec3 v) {
        CompoundTag t = new CompoundTag();
        t.putDouble("X", v.x);
        t.putDouble("Y", v.y);
        t.putDouble("Z", v.z);
        return t;
    }

    private static Vec3 vec(CompoundTag t) { return new Vec3(t.getDouble("X"), t.getDouble("Y"), t.getDouble("Z")); }

    // ---- spawning on a client

    public ClientboundAddEntityPacket getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    /** Takes id, UUID, position, rotation and motion from a spawn packet. */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        setId(packet.getId());
        setUUID(packet.getUUID());
        moveTo(packet.getX(), packet.getY(), packet.getZ(), packet.getYRot(), packet.getXRot());
        setDeltaMovement(packet.getXa(), packet.getYa(), packet.getZa());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + position + "]";
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
