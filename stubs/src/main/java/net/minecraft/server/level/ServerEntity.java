// Stand-in for Minecraft's ServerEntity: the server's tracking record of one entity.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerEntity {
    private final Entity entity;

    public ServerEntity(Entity entity) {
        this.entity = entity;
    }

    public Vec3 getPositionBase() { return entity.position(); }
}
