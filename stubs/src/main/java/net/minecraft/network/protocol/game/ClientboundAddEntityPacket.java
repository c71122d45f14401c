// Stand-in for Minecraft's ClientboundAddEntityPacket: the spawn data a client builds an entity from.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x, y, z, xa, ya, za;
    private final float xRot, yRot;
    private final int data;

    public ClientboundAddEntityPacket(Entity entity, ServerEntity serverEntity) {
        this(entity, serverEntity, 0);
    }

    public ClientboundAddEntityPacket(Entity entity, ServerEntity serverEntity, int data) {
        this(entity.getId(), entity.getUUID(), serverEntity.getPositionBase(), entity.getType(), entity.getXRot(),
                entity.getYRot(), entity.getDeltaMovement(), data);
    }

    public ClientboundAddEntityPacket(int id, UUID uuid, Vec3 pos, EntityType<?> type, float xRot, float yRot, Vec3 motion, int data) {
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.x = pos.x;
        this.y = pos.y;
        this.z = pos.z;
        this.xa = motion.x;
        this.ya = motion.y;
        this.za = motion.z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.data = data;
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getXa() { return xa; }
    public double getYa() { return ya; }
    public double getZa() { return za; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public int getData() { return data; }
}
