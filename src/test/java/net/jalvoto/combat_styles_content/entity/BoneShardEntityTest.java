/*
 * Checks that a bone shard fired from an owner holding the shuriken falls under gravity, spins,
 * and shatters on a zombie it hurts, crediting the owner as the attacker and the shard as the
 * direct entity. It also checks that a shard thrown at the ground bounces three times, scaling its
 * velocity on each bounce, and then shatters. The helper builds each shard from its registry id
 * and fires it. The sound counter filters the level's recorded sounds, so the counts add up over
 * the whole test.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import net.jalvoto.combat_styles_content.CombatStylesContent;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BoneShardEntityTest {
    private final ServerLevel level = Game.level();
    private final Player owner = Game.player(level, 0, 0, Game.item("shuriken"));

    private BoneShardEntity shard(double x, double y, double z, double dx, double dy, double dz, float speed) {
        // The shard is created from its registry id and cast, so the registered type must produce
        // a BoneShardEntity. The owner and the firing item are set before the shot and before the
        // shard joins the level, and inaccuracy is zero so the direction is exact.
        BoneShardEntity s = (BoneShardEntity) BuiltInRegistries.ENTITY_TYPE.get(CombatStylesContent.id("bone_shard")).create(level);
        s.setPos(x, y, z);
        s.setOwner(owner);
        s.combat_styles$setFiredFrom(owner.getMainHandItem());
        s.shoot(dx, dy, dz, speed, 0F);
        level.addFreshEntity(s);
        return s;
    }

    private long sounds(SoundEvent sound) {
        return level.sounds.stream().filter(r -> r.sound() == sound).count();
    }

    @Test
    void shardFliesUnderGravitySpinsAndShattersOnAFoeItHurts() {
        Zombie zombie = Game.zombie(level, 5, 0);
        BoneShardEntity s = shard(1, 1.5, 0, 1, 0, 0, 1F);
        level.tick();
        assertTrue(s.getDeltaMovement().y < 0);
        // Spin is read at two partial-tick values: after one tick it has advanced at 1 but is
        // still zero at 0.
        assertTrue(s.spin(1F) > 0 && s.spin(0F) == 0F);
        // The loop stops early once the shard is gone. The zombie stands at x=5 and the shard
        // starts at x=1 moving about one block per tick, so six ticks is enough to reach it.
        for (int i = 0; i < 6 && !s.isRemoved(); i++) level.tick();
        assertTrue(s.isRemoved());
        assertSame(owner, zombie.getLastDamageSource().getEntity());
        assertSame(s, zombie.getLastDamageSource().getDirectEntity());
        assertTrue(zombie.getHealth() < 20F);
        assertEquals(1, sounds(SoundEvents.SKELETON_HURT));
        assertTrue(level.particles.stream().anyMatch(p -> p.options().getType() == ParticleTypes.ITEM));
    }

    @Test
    void shardBouncesOffTheGroundThreeTimesKeepingItsAxisShareThenShatters() {
        BoneShardEntity s = shard(0, 1, 5, 0.4, -0.6, 0, 0.72F);
        Vec3 before = s.getDeltaMovement();
        // Each pass saves the velocity before ticking, so when y turns non-negative, before holds
        // the last downward motion from just before the bounce.
        while (s.getDeltaMovement().y < 0) {
            before = s.getDeltaMovement();
            level.tick();
        }
        Vec3 after = s.getDeltaMovement();
        assertEquals(before.x * 0.8 * 0.99, after.x, 1e-6);
        // Worked example: if before.y were -0.5, after.y = 0.5 × 0.55 × 0.99 − 0.05 ≈ 0.222, so
        // the bounce reverses y and scales it, then drag and gravity apply.
        assertEquals(-before.y * 0.55 * 0.99 - 0.05, after.y, 1e-6);
        assertTrue(s.getY() > 0);
        for (int i = 0; i < 100 && !s.isRemoved(); i++) level.tick();
        assertTrue(s.isRemoved() && s.tickCount < 100);
        // Three bounces give three step sounds, and the final shatter gives one hurt sound.
        assertEquals(3, sounds(SoundEvents.SKELETON_STEP));
        assertEquals(1, sounds(SoundEvents.SKELETON_HURT));
        // A shard just above the ground moving this slowly shatters on its first tick without
        // bouncing, so the step count stays at three.
        BoneShardEntity slow = shard(0, 0.02, 8, 0, -1, 0, 0.05F);
        level.tick();
        assertTrue(slow.isRemoved());
        assertEquals(3, sounds(SoundEvents.SKELETON_STEP));
    }
}
