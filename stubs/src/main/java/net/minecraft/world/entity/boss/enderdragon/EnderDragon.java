// Stand-in for Minecraft's EnderDragon: a living entity whose body is hit through separate parts.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.level.Level;

/**
 * Has only a head and a body part, set at fixed offsets from the dragon, where Minecraft's dragon
 * has eight parts that follow its flight.
 */
public class EnderDragon extends LivingEntity {
    public final EnderDragonPart head;
    public final EnderDragonPart body;
    private final EnderDragonPart[] subEntities;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        head = new EnderDragonPart(this, 1.0f, 1.0f);
        body = new EnderDragonPart(this, 5.0f, 3.0f);
        subEntities = new EnderDragonPart[] {head, body};
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(200.0);
        setHealth(getMaxHealth());
        placeParts();
    }

    public EnderDragonPart[] getSubEntities() { return subEntities; }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        if (subEntities != null) placeParts();
    }

    /** Body centred on the dragon, head ahead along its yaw. */
    private void placeParts() {
        body.setPos(getX(), getY() + 2.0, getZ());
        double yaw = Math.toRadians(getYRot());
        head.setPos(getX() - Math.sin(yaw) * 6.5, getY() + 3.0, getZ() + Math.cos(yaw) * 6.5);
    }

    @Override
    public boolean isPickable() { return false; }
}
