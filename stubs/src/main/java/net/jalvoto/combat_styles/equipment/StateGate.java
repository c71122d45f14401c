// Stand-in for the parent mod's StateGate: positional checks between an owner and a target.
package net.jalvoto.combat_styles.equipment;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class StateGate {
    private StateGate() {}

    /** Whether the owner stands behind the target: on the far side of the target's horizontal facing. */
    public static boolean behind(Entity owner, Entity target) {
        if (owner == null || target == null) return false;
        double yaw = Math.toRadians(target.getYRot());
        Vec3 facing = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 toOwner = new Vec3(owner.getX() - target.getX(), 0, owner.getZ() - target.getZ());
        return toOwner.lengthSqr() > 1.0E-6 && toOwner.normalize().dot(facing) < 0;
    }
}
