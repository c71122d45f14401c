/*
 * Checks kamikaze skulls that orbit their owner and dive at a target. Each new skull takes the
 * first free orbit slot and circles the owner at a fixed height and radius. The DIVE ability sends
 * one skull into its target, which takes full damage, while nearby foes take a splash, and then
 * the skull fades and is removed, freeing its slot. Tuning can cap how many foes the splash hits,
 * a skull whose target is gone bursts where it is, and a skull fades when its life runs out or
 * after its owner has been gone for a grace period.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.entity.AbilityHost;
import net.jalvoto.combat_styles.entity.AbilityRegistry;
import net.jalvoto.combat_styles.equipment.AbilityTuning;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class KamikazeSkullTest {
    private final ServerLevel level = Game.level();
    private final Player owner = Game.player(level, 0, 0, null);

    /** The parent's part: a skull of the registered type, configured, added and told it spawned. */
    private KamikazeSkullEntity skull(LivingEntity target, float damage, int life) {
        KamikazeSkullEntity skull = ContentEntities.KAMIKAZE_SKULL.get().create(level);
        // The skull is placed at the owner's position raised by its own spawn lift.
        skull.setPos(owner.getX(), owner.getY() + skull.spawnLift(), owner.getZ());
        skull.configure(owner, target, damage, life);
        level.addFreshEntity(skull);
        skull.onSpawned(owner, 0);
        return skull;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    private void dive(KamikazeSkullEntity skull) {
        // Runs the registered DIVE ability with this skull as host on behalf of the owner.
        AbilityRegistry.get(SkullAbilities.DIVE).run(level, AbilityHost.of(skull, owner), 0, 0F, AbilityConfig.get(SkullAbilities.DIVE));
    }

    @Test
    void takesFreeOrbitSlotsCirclesOwnerThenDivesThroughTheAbilityAndSplashes() {
        Zombie target = Game.zombie(level, 8, 0);
        Zombie beside = Game.zombie(level, 9.5, 0);
        Zombie far = Game.zombie(level, 20, 0);
        KamikazeSkullEntity a = skull(target, 8F, 0), b = skull(target, 8F, 0), c = skull(target, 8F, 0);
        assertEquals(0F, a.orbitOffset());
        // Slots are handed out in order: 0, then π, then 2π/3 for the third skull.
        assertEquals((float) Math.PI, b.orbitOffset(), 1e-5);
        assertEquals((float) (2 * Math.PI / 3), c.orbitOffset(), 1e-5);
        tick(40);
        for (KamikazeSkullEntity s : new KamikazeSkullEntity[] {a, b, c}) {
            assertEquals(1.3, s.getY(), 0.01);
            // After 40 ticks each skull sits at height 1.3 and 1.6 blocks from the owner at the
            // origin.
            assertEquals(1.6, Math.hypot(s.getX(), s.getZ()), 0.1);
            assertFalse(s.diving());
        }
        dive(a);
        assertTrue(a.diving() && a.acting());
        assertFalse(b.diving());
        int ticks = 0;
        while (!a.fading() && ticks++ < 60) level.tick();
        assertEquals(12F, target.getHealth(), 1e-4);
        // The target takes the full 8 and a foe 1.5 blocks away takes 8 × 0.45 = 3.6. The far
        // zombie and the owner are untouched.
        assertEquals(20F - 8F * 0.45F, beside.getHealth(), 1e-4);
        assertEquals(20F, far.getHealth());
        assertEquals(20F, owner.getHealth());
        tick(KamikazeSkullEntity.FADE_TICKS);
        assertTrue(a.isRemoved());
        assertFalse(b.isRemoved() || b.diving());
        KamikazeSkullEntity d = skull(target, 8F, 0);
        // d takes offset 0, the slot that a left when it was removed.
        assertEquals(0F, d.orbitOffset(), "the removed skull's slot is free again");
    }

    @Test
    void splashIsCappedByTuningAndALostTargetBurstsInPlace() {
        Zombie target = Game.zombie(level, 6, 0);
        Zombie[] around = {Game.zombie(level, 6, 1.5), Game.zombie(level, 6, -1.5), Game.zombie(level, 7.5, 0)};
        KamikazeSkullEntity skull = skull(target, 10F, 0);
        // The last tuning value caps the splash at 2 of the three neighbours.
        skull.orderedWith(new AbilityTuning(null, null, null, null, null, 2));
        skull.acceptAbility("combat_styles:other");
        // An unrelated ability key does not start a dive.
        assertFalse(skull.diving());
        skull.acceptAbility(SkullAbilities.DIVE);
        tick(30);
        // The target takes the full 10: 20 − 10 = 10.
        assertEquals(10F, target.getHealth(), 1e-4);
        int splashed = 0;
        for (Zombie z : around) if (z.getHealth() < 20F) splashed++;
        assertEquals(2, splashed);

        Zombie lost = Game.zombie(level, 30, 0);
        Zombie bystander = Game.zombie(level, 0.5, 0);
        KamikazeSkullEntity orphaned = skull(lost, 10F, 0);
        lost.discard();
        // The target was discarded before the dive, so the skull bursts at once where it is.
        orphaned.beginDive(null);
        level.tick();
        assertTrue(orphaned.fading());
        // The zombie 0.5 blocks away takes the splash: 20 − 10 × 0.45 = 15.5.
        assertEquals(15.5F, bystander.getHealth(), 1e-4, "burst in place splashes the nearby foe");
    }

    @Test
    void fadesWhenLifeRunsOutOrAfterTheOwnerIsGoneForTheGrace() {
        // With a life of 5 the skull starts fading on the fifth tick, while a life of 0 sets no
        // time limit.
        KamikazeSkullEntity timed = skull(null, 4F, 5);
        KamikazeSkullEntity orphan = skull(null, 4F, 0);
        tick(4);
        assertFalse(timed.fading());
        level.tick();
        assertTrue(timed.fading());
        owner.discard();
        // Ten ticks after the owner is discarded the orphan is still not fading, and on the
        // eleventh it is.
        tick(10);
        assertFalse(orphan.fading());
        level.tick();
        assertTrue(orphan.fading());
    }
}
