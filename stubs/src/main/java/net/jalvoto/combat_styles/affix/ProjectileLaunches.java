// Stand-in for the parent's projectile launcher: spawns an effect's projectiles into the level.
package net.jalvoto.combat_styles.affix;

import java.util.ArrayList;
import java.util.List;

import net.jalvoto.combat_styles.custom.CustomScopes;
import net.jalvoto.combat_styles.custom.Customs;
import net.jalvoto.combat_styles.damage.FiredFrom;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public final class ProjectileLaunches {
    private ProjectileLaunches() {}

    /**
     * Spawns {@code spec.count()} projectiles at {@code origin}'s middle, flying at {@code aim} (or along
     * origin's look), owned by {@code owner}, carrying the spec's hooks and {@code triggering}.
     * With {@code dispatchHooks} their projectile hooks are told they spawned. Returns the spawned ones.
     */
    public static List<Entity> spawnFrom(ServerLevel level, Player owner, Entity origin, LivingEntity aim,
                                         AffixEffects.Projectile spec, float triggering, boolean dispatchHooks) {
        List<Entity> spawned = new ArrayList<>();
        if (level == null || origin == null || spec == null) return spawned;
        ResourceLocation id = ResourceLocation.tryParse(spec.entity());
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) return spawned;
        Vec3 from = new Vec3(origin.getX(), origin.getY(0.5D), origin.getZ());
        RandomSource random = level.getRandom();
        for (int i = 0; i < spec.count(); i++) {
            Entity entity = type.create(level);
            if (entity == null) continue;
            entity.setPos(from.x, from.y, from.z);
            Vec3 dir = aim != null ? aim.getBoundingBox().getCenter().subtract(from) : origin.getLookAngle();
            if (dir.lengthSqr() < 1.0E-7D) dir = new Vec3(0D, 1D, 0D);
            dir = dir.normalize().add(random.nextGaussian() * spec.spread(), random.nextGaussian() * spec.spread(),
                    random.nextGaussian() * spec.spread());
            entity.setDeltaMovement(dir.normalize().scale(spec.speed()));
            if (entity instanceof Projectile projectile && owner != null) projectile.setOwner(owner);
            if (entity instanceof FiredFrom fired && owner != null) fired.combat_styles$setFiredFrom(owner.getMainHandItem());
            ProjectileUpkeep.track(entity, owner, spec.hooks(), triggering);
            level.addFreshEntity(entity);
            spawned.add(entity);
            if (dispatchHooks) Customs.spawned(CustomScopes.PROJECTILE, spec.hooks(), owner, origin, entity);
        }
        return spawned;
    }
}
