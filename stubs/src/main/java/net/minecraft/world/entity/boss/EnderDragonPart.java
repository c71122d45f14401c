// Stand-in for Minecraft's EnderDragonPart: one hittable piece of a dragon, passing damage to it.
package net.minecraft.world.entity.boss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;
    private final EntityDimensions size;

    public EnderDragonPart(EnderDragon parentMob, float width, float height) {
        super(parentMob.getType(), parentMob.level());
        this.size = EntityDimensions.scalable(width, height);
        this.parentMob = parentMob;
        refreshDimensions();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public EntityDimensions getDimensions(Pose pose) { return size == null ? super.getDimensions(pose) : size; }

    @Override
    public boolean isPickable() { return true; }

    /**
     * The part isn't passed on, so all parts hit alike; the game passes it and weakens non-head
     * hits.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) { return !isInvulnerableTo(source) && parentMob.hurt(source, amount); }

    @Override
    public boolean isRemoved() { return parentMob.isRemoved(); }

    @Override
    public boolean isAlive() { return parentMob.isAlive(); }
}
