// Stand-in for Minecraft's ThrowableProjectile: a thrown body that flies, hits and falls each tick.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class ThrowableProjectile extends Projectile {
    private static final float AIR_DRAG = 0.99f;

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) tickFlight(AIR_DRAG);
    }
}
