// Stand-in for Minecraft's ClientboundAddEntityPacket: the spawn data a client builds an entity from.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket {
    private final int id;
    private final UUID uuid;
    private final double x, y, z, xa, ya, za;
    private final float xRot, yRot;

    public ClientboundAddEntityPacket(Entity entity, ServerEntity serverEntity) {
        this(entity.getId(), entity.getUUID(), serverEntity.getPositionBase(), entity.getXRot(),
                entity.getYRot(), entity.getDeltaMovement());
    }

    /**
     * Keeps motion and angles exact, unlike vanilla, which clamps motion to ±3.9 in 1/8000 steps
     * and packs each angle into a byte.
     */
    public ClientboundAddEntityPacket(int id, UUID uuid, Vec3 pos, float xRot, float yRot, Vec3 motion) {
        this.id = id;
        this.uuid = uuid;
        this.x = pos.x;
        this.y = pos.y;
        this.z = pos.z;
        this.xa = motion.x;
        this.ya = motion.y;
        this.za = motion.z;
        this.xRot = xRot;
        this.yRot = yRot;
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getXa() { return xa; }
    public double getYa() { return ya; }
    public double getZa() { return za; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
}
