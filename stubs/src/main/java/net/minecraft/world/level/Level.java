// Stand-in for Minecraft's Level: a flat world (solid below y = 0, air above) holding entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** Height of the floor: blocks with y below this are solid. */
    public static final double FLOOR = 0.0;

    public final RandomSource random = RandomSource.create();
    private final boolean isClientSide;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    protected long gameTime;
    protected final List<Entity> entities = new ArrayList<>();
    /** Stand-in only: every particle and sound the level was asked for, in order. */
    public final List<ParticleRecord> particles = new ArrayList<>();
    public final List<SoundRecord> sounds = new ArrayList<>();

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.registryAccess = RegistryAccess.fromClasspath();
        this.damageSources = new DamageSources(registryAccess);
    }

    public boolean isClientSide() { return isClientSide; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }

    // ---- entities

    /** Adds the entity; false if it is removed or one with its UUID is already here. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntityByUuid(entity.getUUID()) != null) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    protected Entity getEntityByUuid(UUID id) {
        for (Entity e : entities) if (!e.isRemoved() && e.getUUID().equals(id)) return e;
        return null;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (!e.isRemoved() && e.getId() == id) return e;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
            if (e instanceof EnderDragon dragon) {
                for (Entity part : dragon.getSubEntities()) {
                    if (part != except && !part.isRemoved() && part.getBoundingBox().intersects(box) && filter.test(part)) out.add(part);
                }
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, box, type::isInstance)) {
            T t = type.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> !e.isSpectator());
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    // ---- the flat ground

    /** The first point where the ray meets the ground's top face, else a miss at its end. */
    public BlockHitResult clip(ClipContext context) {
        // Only the ground plane is tested, and the context's block, fluid and entity settings are
        // never read; Minecraft's clip steps through each block the ray passes.
        Vec3 from = context.getFrom(), to = context.getTo();
        if (from.y < FLOOR) return new BlockHitResult(from, Direction.UP);
        if (to.y < FLOOR) {
            double t = (from.y - FLOOR) / (from.y - to.y);
            Vec3 at = new Vec3(from.x + (to.x - from.x) * t, FLOOR, from.z + (to.z - from.z) * t);
            return new BlockHitResult(at, Direction.UP);
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z));
    }

    // ---- effects that only get recorded

    public void addParticle(ParticleOptions options, double x, double y, double z, double xs, double ys, double zs) {
        // The speeds are dropped, and the call is recorded on either side; Minecraft's base
        // Level.addParticle does nothing, and only the client level spawns a particle.
        particles.add(new ParticleRecord(options, x, y, z, 1));
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except player is ignored and nothing is played; Minecraft's server level sends the
        // sound to nearby players other than except.
        sounds.add(new SoundRecord(sound, source, x, y, z, volume, pitch));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** Stand-in only: a particle request as received. */
    public record ParticleRecord(ParticleOptions options, double x, double y, double z, int count) {}

    /** Stand-in only: a sound request as received. */
    public record SoundRecord(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}
}
