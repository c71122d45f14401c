// Stand-in for Minecraft's ServerLevel: the server world that ticks its entities and advances time.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** Players farther than this get no particle packet. */
    private static final double PARTICLE_RANGE = 32.0;

    /** Stand-in only: run at the end of every tick (the parent's scheduler hooks in here). */
    public final List<Runnable> tickTasks = new ArrayList<>();

    /** Stand-in only: a fresh, empty flat world. */
    public ServerLevel() {
        super(false);
    }

    /** Advances game time, ticks every live entity, drops removed ones, then runs the tick tasks. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
        for (Runnable task : List.copyOf(tickTasks)) task.run();
    }

    public Entity getEntity(UUID id) { return getEntityByUuid(id); }

    /** Records the particles and returns how many players are near enough to see them. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        particles.add(new ParticleRecord(options, x, y, z, count));
        int seen = 0;
        for (Player p : players()) if (p.distanceToSqr(x, y, z) < PARTICLE_RANGE * PARTICLE_RANGE) seen++;
        return seen;
    }
}
