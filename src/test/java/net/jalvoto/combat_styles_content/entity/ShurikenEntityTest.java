/*
 * Drives the shuriken projectile in a Game test level. star() takes the registered projectile
 * type, places it, sets its owner and arms it with the owner's held stack. It then tracks it under
 * the HOOK custom use, shoots it along a direction at velocity 1 with no spread, and adds it to
 * the level. Each test ticks the whole level, then reads the star's position, spin and flags, the
 * zombies' health, and the sounds and particles the level recorded. Enchantments go on the owner's
 * held stack, so tests apply them before throwing.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.jalvoto.combat_styles.affix.AffixEffects;
import net.jalvoto.combat_styles.affix.ProjectileLaunches;
import net.jalvoto.combat_styles.affix.ProjectileUpkeep;
import net.jalvoto.combat_styles.api.CombatScheduler;
import net.jalvoto.combat_styles.custom.CustomUse;
import net.jalvoto.combat_styles_content.CombatStylesContent;
import net.jalvoto.combat_styles_content.Game;
import net.jalvoto.combat_styles_content.enchantment.ContentEnchantments;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ShurikenEntityTest {
    /**
     * Custom-use id handed to ProjectileUpkeep.track for every star thrown here.
     */
    private static final String HOOK = "combat_styles_content:shuriken";
    private final ServerLevel level = Game.level();
    /**
     * Stands at the origin holding a shuriken; that main-hand stack is what star() arms and what
     * enchant() changes.
     */
    private final Player owner = Game.player(level, 0, 0, Game.item("shuriken"));

    @SuppressWarnings("unchecked")
    private ShurikenEntity star(double x, double y, double z, double dx, double dy, double dz) {
        // The registry returns an untyped EntityType, hence the unchecked cast the annotation
        // above silences.
        EntityType<ShurikenEntity> type = (EntityType<ShurikenEntity>) BuiltInRegistries.ENTITY_TYPE.get(CombatStylesContent.id("shuriken_projectile"));
        ShurikenEntity s = type.create(level);
        s.setPos(x, y, z);
        s.setOwner(owner);
        s.arm(owner.getMainHandItem());
        ProjectileUpkeep.track(s, owner, List.of(new CustomUse(HOOK, null)), 0F);
        // Minecraft's shoot normalises the direction before scaling it by the velocity of 1, so
        // (1, -1, 0) moves about 0.707 blocks a tick on each axis, not 1.
        s.shoot(dx, dy, dz, 1F, 0F);
        level.addFreshEntity(s);
        return s;
    }

    private void enchant(ResourceKey<Enchantment> key, int lvl) {
        // orElseThrow fails the test at once if the key is missing from the level's enchantment
        // registry.
        owner.getMainHandItem().enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(key).orElseThrow(), lvl);
    }

    private void run(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    private long sounds(SoundEvent sound) {
        // Matches recorded sounds by reference, so only the exact SoundEvent given is counted.
        return level.sounds.stream().filter(r -> r.sound() == sound).count();
    }

    @Test
    void thrownStarFliesFlatSpinsAndStrikesOncePlusOnePerTwoSharpness() {
        enchant(ContentEnchantments.SHARPNESS, 4);
        Zombie zombie = Game.zombie(level, 6, 0);
        ShurikenEntity s = star(1, 1, 0, 1, 0, 0);
        // Trace: the star starts at x 1 and covers 1 block a tick, so two ticks put it near x 3.
        // It is still at height 1 with no vertical speed, and its spin reads 40.
        run(2);
        assertEquals(1.0, s.getY(), 1e-9);
        assertEquals(0.0, s.getDeltaMovement().y, 1e-9);
        assertTrue(s.getX() > 2.9 && s.getX() < 3.1, "x " + s.getX());
        assertEquals(40F, s.spin());
        run(5);
        assertTrue(s.isRemoved());
        assertEquals(20F - 3 * 5F, zombie.getHealth(), 1e-4); // iron shuriken 5 damage, Sharpness 4 -> 3 hits
        // Three hits land, yet the hit sound plays only once.
        assertEquals(1, sounds(SoundEvents.TRIDENT_HIT));
    }

    @Test
    void piercesItsCountThenIsSpent() {
        Zombie a = Game.zombie(level, 4, 0), b = Game.zombie(level, 8, 0), c = Game.zombie(level, 12, 0);
        ShurikenEntity s = star(1, 1, 0, 1, 0, 0);
        // A pierce count of 1 lets the star pass through one zombie: a at x 4 and b at x 8 each
        // take 5, and the star is spent before c at x 12.
        s.setPierce(1);
        run(15);
        assertTrue(s.isRemoved());
        assertEquals(15F, a.getHealth(), 1e-4);
        assertEquals(15F, b.getHealth(), 1e-4);
        assertEquals(20F, c.getHealth());
    }

    @Test
    void ricochetsToNearestUnstruckFoeInRangeOncePerLevelKeepingThreeQuarters() {
        enchant(ContentEnchantments.RICOCHET, 2);
        // Trace: a is struck first. Of the rest, b is nearest to a (3 blocks, against 4.5 and 10),
        // then c is nearest to b (7.5 blocks, inside range). Each bounce keeps three quarters of
        // the damage, 5 then 3.75 then 2.8125, so the scale ends at 0.75 × 0.75 = 0.5625.
        Zombie a = Game.zombie(level, 4, 0), b = Game.zombie(level, 4, 3), c = Game.zombie(level, 4, -4.5), d = Game.zombie(level, 4, -10);
        ShurikenEntity s = star(1, 1, 0, 1, 0, 0);
        run(40);
        assertTrue(s.isRemoved());
        assertEquals(15F, a.getHealth(), 1e-3);
        assertEquals(20F - 5F * 0.75F, b.getHealth(), 1e-3);
        assertEquals(20F - 5F * 0.75F * 0.75F, c.getHealth(), 1e-3);
        assertEquals(0.5625F, s.damageScale(), 1e-6);
        assertEquals(20F, d.getHealth()); // ricochets spent
        // The owner's stack still carries Ricochet 2 here, but far sits 8.5 blocks from e, so the
        // star has no target in range.
        Zombie e = Game.zombie(level, 4, 20), far = Game.zombie(level, 4, 28.5);
        ShurikenEntity t = star(1, 1, 20, 1, 0, 0);
        run(10);
        assertTrue(t.isRemoved());
        assertEquals(15F, e.getHealth(), 1e-3);
        assertEquals(20F, far.getHealth()); // beyond 8 blocks
    }

    @Test
    void bouncesOffTheGroundWithRestitutionThenLandsAndIsRemoved() {
        ShurikenEntity s = star(0, 2, 5, 1, -1, 0);
        s.setBounces(1, 0.5F, false);
        Vec3 before = s.getDeltaMovement();
        // Ticks while the star is still falling, keeping the velocity from just before the tick
        // that flipped it; the cap of 10 ticks ends the loop if it never bounces.
        while (s.getDeltaMovement().y < 0 && s.tickCount < 10) {
            before = s.getDeltaMovement();
            level.tick();
        }
        Vec3 after = s.getDeltaMovement();
        // Expected: vertical speed reversed and halved, horizontal speed halved, both then scaled
        // by 0.99.
        assertEquals(-before.y * 0.5 * 0.99, after.y, 1e-6);
        assertEquals(before.x * 0.5 * 0.99, after.x, 1e-6);
        assertTrue(s.getY() > 0 && !s.isRemoved());
        // The spin reverses and keeps 0.85 of its 40, giving -34.
        assertEquals(-40F * 0.85F, s.spin(), 1e-4);
        assertTrue(Math.abs(s.tilt()) >= 15F && Math.abs(s.tilt()) < 40F);
        assertEquals(1, sounds(SoundEvents.SLIME_SQUISH_SMALL));
        // Thrown the same way without setBounces, the star is gone after four ticks.
        ShurikenEntity plain = star(0, 2, 8, 1, -1, 0);
        run(4);
        assertTrue(plain.isRemoved());
    }

    @Test
    void anchorsWhereItLandsAndLatchesOntoAFoeItFollows() {
        ShurikenEntity s = star(0, 2, 5, 1, -1, 0);
        s.anchorOnImpact();
        run(4);
        // After four ticks the star has landed and reports anchored; 20 more ticks leave its
        // position and velocity unchanged.
        assertTrue(s.anchored());
        Vec3 at = s.position();
        run(20);
        assertEquals(at, s.position());
        assertEquals(Vec3.ZERO, s.getDeltaMovement());
        int ticks = 0;
        while (!s.isRemoved() && ticks++ < 500) level.tick();
        assertEquals(400, s.anchoredTicks(), 1);
        Zombie z = Game.zombie(level, 4, 0);
        ShurikenEntity l = star(1, 1, 0, 1, 0, 0);
        l.latchOnImpact();
        run(4);
        assertSame(z, l.latchedTarget());
        assertTrue(z.getHealth() < 20F);
        // After the zombie moves, one tick puts the star 0.6 above the top of its box at the new
        // spot. The zombie's death removes the star on the next tick.
        z.setPos(10, 0, 10);
        run(1);
        assertEquals(z.position().add(0, z.getBbHeight() + 0.6, 0), l.position());
        assertTrue(l.getX() > 9);
        z.setHealth(0F);
        run(1);
        assertTrue(l.isRemoved());
    }

    @Test
    void orbitsItsOwnerThenIsReleasedAlongItsLook() {
        owner.setYRot(-90F); // looking along +x
        Zombie z = Game.zombie(level, 0, 2);
        ShurikenEntity s = star(2, 1, 0, 1, 0, 0);
        // The checks below match the 2F, 1F and 1.5F arguments: radius 2 around the owner, height
        // 1 above the owner's y, and a release speed of 1.5, less 1% after a tick. The zombie at z
        // 2 lies on that circle yet is never hit.
        s.orbit(10, 2F, 30F, 1F, 1.5F);
        for (int i = 0; i < 8; i++) {
            level.tick();
            assertEquals(2.0, Math.hypot(s.getX() - owner.getX(), s.getZ() - owner.getZ()), 1e-4);
            assertEquals(owner.getY() + 1, s.getY(), 1e-9);
        }
        assertEquals(20F, z.getHealth());
        // Eight plus three ticks pass the first argument of 10, so the orbit has ended and the
        // star flies along the owner's look, +x.
        run(3);
        assertFalse(s.orbiting());
        assertEquals(1.5 * 0.99, s.getDeltaMovement().length(), 0.02);
        assertTrue(s.getDeltaMovement().normalize().x > 0.9);
    }

    @Test
    void droppedStarIsCaughtByItsOwnerOrFallsAndFades() {
        ShurikenEntity caught = star(0.5, 1, 0, 1, 0, 0);
        // Starting 0.5 blocks from the owner, this dropped star is caught on the first tick, with
        // one pickup sound.
        caught.drop(40, 2.0);
        run(1);
        assertTrue(caught.isRemoved());
        assertEquals(1, sounds(SoundEvents.ITEM_PICKUP));

        ShurikenEntity s = star(6, 3, 0, 1, 0, 0);
        // drop zeroes the spin and sets the speed to 0.3; this star starts 6 blocks out, so it is
        // not caught and falls to the ground.
        s.drop(30, 2.0);
        assertTrue(s.dropped());
        assertEquals(0F, s.spin());
        assertEquals(0.3, s.getDeltaMovement().length(), 1e-6);
        // It survives 29 ticks and is removed with a poof on the 30th, matching drop's first
        // argument. The pickup count stays at 1 because fading is not a catch.
        run(29);
        assertFalse(s.isRemoved());
        assertEquals(0.0, s.getY(), 1e-9);
        assertTrue(s.onGround());
        run(1);
        assertTrue(s.isRemoved());
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.POOF));
        assertEquals(1, sounds(SoundEvents.ITEM_PICKUP));
    }

    @Test
    void survivesSaveAndLoad() {
        ShurikenEntity s = star(1, 1, 0, 1, 0, 0);
        // Discarded so that only the loaded copy is live in the level; the fields set afterwards
        // still go into the saved tag.
        s.discard();
        s.setPierce(2);
        s.setSpin(-20F);
        s.setSize(2F);
        s.centerOnSpawnPoint();
        s.combat_styles$setFiredFrom(owner.getMainHandItem());
        CompoundTag tag = s.saveWithoutId(new CompoundTag());
        ShurikenEntity copy = (ShurikenEntity) s.getType().create(level);
        copy.load(tag);
        level.addFreshEntity(copy);
        assertEquals(-20F, copy.spin());
        assertEquals(2F, copy.size());
        // A size of 2 gives a box width of 1.0.
        assertEquals(1.0F, copy.getBbWidth(), 1e-6);
        assertEquals(s.position(), copy.position());
        assertEquals(s.getDeltaMovement(), copy.getDeltaMovement());
        assertSame(owner, copy.getOwner());
        assertTrue(copy.getWeaponItem().is(Game.item("shuriken")));
        // Centring the copy on its spawn point brings it to the original's height.
        copy.centerOnSpawnPoint();
        assertEquals(s.getY(), copy.getY(), 1e-9);
        assertEquals(2, copy.saveWithoutId(new CompoundTag()).getInt("Pierce"));
    }
}
