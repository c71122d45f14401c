// Stand-in for Minecraft's Camera: the entity the view follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private Entity entity;

    /** The followed entity; with none set, the running client's player (as the game's default view). */
    public Entity getEntity() {
        if (entity != null) return entity;
        Minecraft client = Minecraft.getInstance();
        return client == null ? null : client.player;
    }

    /** Stand-in only: makes the camera follow {@code entity}. */
    public void follow(Entity entity) {
        this.entity = entity;
    }
}
