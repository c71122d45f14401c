/*
 * Drives beholder eyes in a flat level the way the parent mod would. companion and temporary build
 * eyes as its spawn path does, run steps an ability through AbilityRegistry tick by tick, and tick
 * advances the whole level so the eye's own logic picks and casts abilities. Tough zombies with
 * 1000 health and full knockback resistance serve as targets, and lost reads damage from their
 * health. The tests cover the idle cast cycle, following and the crown, the temporary-eye cap,
 * single abilities' timing and reach, and how Convergence marks amplify and detonate.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.entity.AbilityHost;
import net.jalvoto.combat_styles.entity.AbilityRegistry;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BeholderEyeTest {
    /**
     * JUnit builds a new instance per test, so each test has its own level and an owner at the
     * origin.
     */
    private final ServerLevel level = Game.level();
    private final Player owner = Game.player(level, 0, 0, null);

    /** The parent's part for a companion eye: placed by its slot, configured, added. */
    private BeholderEyeEntity companion(double y) {
        BeholderEyeEntity eye = ContentEntities.BEHOLDER_EYE.get().create(level);
        eye.companionSpawned(owner, 0, 1);
        // The companion is configured with a life of 0, while temporary passes a positive life.
        eye.configure(owner, null, 4F, 0);
        eye.setPos(0, y, 0);
        level.addFreshEntity(eye);
        return eye;
    }

    /** The parent's part for a temporary eye: only while there is room under the cap. */
    private BeholderEyeEntity temporary(int index, int life) {
        BeholderEyeEntity eye = ContentEntities.BEHOLDER_EYE.get().create(level);
        // A null result is how the cap check below observes a refused spawn.
        if (!eye.canSpawn(owner, index)) return null;
        eye.onSpawned(owner, index);
        eye.configure(owner, null, 4F, life);
        eye.setPos(0, eye.spawnLift(), 0);
        level.addFreshEntity(eye);
        return eye;
    }

    private Zombie tough(double x, double z) {
        Zombie zombie = Game.zombie(level, x, z);
        // Max health is raised before setHealth, because health is clamped to the maximum. Full
        // knockback resistance keeps targets where placed, so later position-based checks hold.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1);
        zombie.setHealth(1000);
        return zombie;
    }

    /** Runs ticks [from, to] of an ability on the eye through the registry, as the parent does. */
    private void run(BeholderEyeEntity eye, String key, int from, int to, float damage) {
        // Only a run starting at tick 0 resets and assigns the ability, so calls such as 0 to 2
        // then 3 to 9 act as one continuous cast.
        if (from == 0) {
            eye.stopActing();
            eye.acceptAbility(key);
            assertEquals(key, eye.abilityKey());
        }
        for (int t = from; t <= to; t++) {
            // Each tick looks up the ability and its config by key and runs it with the eye and
            // owner wrapped as the host.
            AbilityRegistry.get(key).run(level, AbilityHost.of(eye, owner), t, damage, AbilityConfig.get(key));
        }
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    private static float lost(Zombie z) {
        return 1000F - z.getHealth();
    }

    @Test
    void idleEyeCastsEveryAbilityInTurnOnAFoeNearby() {
        BeholderEyeEntity eye = companion(1.5);
        Zombie zombie = tough(0, 5);
        List<String> cast = new ArrayList<>();
        Map<String, Float> dealt = new HashMap<>();
        // Over 200 ticks, a key joins the list only when it is not idle and differs from the last
        // one recorded. Each tick's damage is credited to whichever key is active after that tick.
        for (int i = 0; i < 200; i++) {
            float before = zombie.getHealth();
            level.tick();
            String key = eye.abilityKey();
            if (!key.equals("idle") && (cast.isEmpty() || !cast.get(cast.size() - 1).equals(key))) cast.add(key);
            dealt.merge(key, before - zombie.getHealth(), Float::sum);
        }
        assertEquals(List.of("twin_lance", "furrow", "wide_cut", "blink_watch", "tether", "collapse", "supernova", "eclipse"), cast);
        for (String key : cast) assertTrue(dealt.get(key) > 0F, key + " hit the foe");
        assertEquals(8F, dealt.get("twin_lance"), 1e-3, "2 + 0.5 x 4, twice");
    }

    @Test
    void followsTheOwnerRisesIntoTheCrownAndCastsTheFinaleWhenItLeaves() {
        BeholderEyeEntity eye = companion(1.5);
        // After 40 ticks the companion hovers at about 1.55, within 0.9 blocks of the owner
        // horizontally.
        tick(40);
        assertEquals(1.55, eye.getY(), 0.1);
        assertTrue(Math.hypot(eye.getX(), eye.getZ()) < 0.9);
        // Moving the owner 60 blocks away must pull the eye back within one tick, and 40 more
        // ticks settle it at the owner's x.
        owner.setPos(60, 0, 0);
        level.tick();
        assertTrue(eye.distanceTo(owner) < 2, "a stray is called back");
        tick(40);
        assertEquals(60, eye.getX(), 0.9);
        // In the crown the eye rises to about 2.15 and circles 1.35 blocks out around the owner
        // without acting. Leaving the crown makes it cast collapse on the next tick.
        eye.joinCrown(0);
        assertEquals(1, BeholderEyes.crownSize(owner));
        tick(40);
        assertEquals(2.15, eye.getY(), 0.05);
        assertEquals(1.35, Math.hypot(eye.getX() - 60, eye.getZ()), 0.15);
        assertFalse(eye.acting());
        eye.leaveCrown();
        level.tick();
        assertEquals("collapse", eye.abilityKey());
    }

    @Test
    void temporaryEyesCountTowardTheCapAndEndWithTheCollapseFinale() {
        // The cap is 3: one anchored companion plus two temporaries fills it, so index 2 is
        // refused.
        assertEquals(3, BeholderEyes.maxEyes(owner));
        companion(1.5);
        BeholderEyeEntity first = temporary(0, 5), second = temporary(1, 5);
        assertNotNull(first);
        assertNotNull(second);
        assertNull(temporary(2, 5), "1 anchored + 2 temporary");
        assertTrue(first.temporary() && !first.reusable());
        assertEquals(2.4, second.formationAngle(), 1e-5);
        assertEquals(EyeAbility.COLLAPSE, BeholderEyes.finaleFor(owner));
        // With a life of 5, the eye stays idle for 4 ticks and starts collapse on the 5th. It is
        // done 24 ticks later but not yet fading; one more tick starts the fade, and FADE_TICKS
        // more remove it and drop the temporary count to 0.
        tick(4);
        assertFalse(first.acting());
        level.tick();
        assertEquals("collapse", first.abilityKey());
        tick(24);
        assertFalse(first.acting() || first.fading());
        level.tick();
        assertTrue(first.fading());
        tick(BeholderEyeEntity.FADE_TICKS);
        assertTrue(first.isRemoved());
        assertEquals(0, BeholderEyes.temporaryCount(owner));
    }

    @Test
    void lanceBlinkWatchFurrowAndWideCutStrikeOnTheirTicks() {
        BeholderEyeEntity eye = companion(1);
        Zombie target = tough(0, 3);
        eye.retarget(target);
        run(eye, "twin_lance", 0, 2, 5F);
        assertEquals(5F, lost(target), 1e-3);
        run(eye, "twin_lance", 3, 9, 5F);
        // Ticks 3 to 9 add one more hit of 5, for 10 over the whole cast.
        assertEquals(10F, lost(target), 1e-3, "on the windup and the beat only");

        Zombie behind = tough(0, 1.5);
        run(eye, "blink_watch", 0, 1, 6F);
        assertEquals(new Vec3(0, 1.2, 6), eye.position(), "3 blocks past the target, seen from the owner");
        run(eye, "blink_watch", 2, 8, 6F);
        // The target's 16 is the lance's 10 plus one blink_watch hit of 6.
        assertEquals(16F, lost(target), 1e-3);
        assertEquals(6F, lost(behind), 1e-3, "the beam runs through the target");

        BeholderEyeEntity seam = companion(1.5);
        seam.setPos(1, 1.5, 0);
        Zombie onSeam = tough(1, 5), offSeam = tough(4, 2);
        seam.retarget(onSeam);
        // Furrow has no beam end for ticks 0 to 3. From tick 4 the end sits on the ground at y 0
        // and travels outward.
        run(seam, "furrow", 0, 3, 26F);
        assertNull(seam.beamEnd());
        run(seam, "furrow", 4, 4, 26F);
        assertEquals(0, seam.beamEnd().y, 1e-6);
        run(seam, "furrow", 5, 29, 26F);
        // Tick 29 is 25 ticks past tick 4, so the reach is 9 × smoothstep(25/26) = 9 × 0.9957 ≈
        // 8.961.
        assertEquals(8.961, seam.beamEnd().distanceTo(new Vec3(seam.getX(), 0, seam.getZ())), 1e-3, "9 x smoothstep(25/26)");
        float hits = lost(onSeam);
        // Hits add whole points of damage, and offSeam at (4, 2) lies off the furrow's line and
        // takes none.
        assertTrue(hits >= 1F && Math.abs(hits - Math.round(hits)) < 1e-3, "whole ticks of 26/26");
        assertEquals(0F, lost(offSeam));

        BeholderEyeEntity sweeper = companion(1);
        Zombie ahead = tough(0, 6), back = tough(0, -3);
        run(sweeper, "wide_cut", 0, 15, 14F);
        // wide_cut reaches the zombie 6 blocks ahead and spares the one 3 blocks behind.
        assertTrue(lost(ahead) >= 1F && Math.abs(lost(ahead) - Math.round(lost(ahead))) < 1e-3);
        assertEquals(0F, lost(back));
    }

    @Test
    void tetherCollapseEclipseAndSupernovaMarkPullAndDetonate() {
        BeholderEyeEntity eye = companion(1);
        Zombie target = tough(0, 3);
        eye.retarget(target);
        owner.setHealth(10);
        run(eye, "tether", 0, 39, 10F);
        assertEquals(10F, lost(target), 1e-3, "five slices of 10 / 5");
        // The owner heals 35% of the 10 dealt: 10 + 3.5 = 13.5.
        assertEquals(10F + 10F * 0.35F, owner.getHealth(), 1e-3);
        assertEquals(target.getBoundingBox().getCenter(), eye.beamEnd());

        Zombie near = tough(2, 0), far = tough(7, 0);
        run(eye, "collapse", 0, 9, 8F);
        // At tick 9 the eye has sunk to 1 − 0.35 × 9/18 = 0.825.
        assertEquals(1 - 0.35 * 9 / 18, eye.getY(), 1e-6, "sinks over the windup");
        run(eye, "collapse", 10, 23, 8F);
        // Only the zombie 2 blocks away is hit, for the full 8; the one 7 blocks away is out of
        // reach.
        assertEquals(8F, lost(near), 1e-3);
        assertEquals(0F, lost(far));
        assertEquals(2, Convergence.stacksOn(near), "its mark and the convergence");

        BeholderEyeEntity riser = companion(1);
        run(riser, "eclipse", 0, 18, 8F);
        // Eclipse lifts the eye to 1 + 0.9 × 17/18 = 1.85 by tick 18.
        assertEquals(1 + 0.9 * 17 / 18, riser.getY(), 1e-6);
        // Two stacks at 0.25 each multiply the 8 by 1.5, adding 12 to the 8 already taken, and
        // this hit brings near to 4 stacks.
        assertEquals(8F + 8F * 1.5F, lost(near), 1e-3, "amplified by 2 stacks");
        assertEquals(4, Convergence.stacksOn(near));
        Vec3 drag = riser.position().subtract(near.position()).normalize().scale(0.35);
        // The pull points from near toward the eye at 0.35 horizontally, with a fixed upward 0.12.
        assertEquals(new Vec3(drag.x, 0.12, drag.z), near.getDeltaMovement());

        float before = lost(near);
        Zombie plain = tough(-5.5, 0);
        run(companion(1), "supernova", 0, 22, 10F);
        // Four stacks at 0.25 turn supernova's 10 into 20 on near and are then cleared, while
        // plain, without stacks, takes the base 10.
        assertEquals(20F, lost(near) - before, 1e-3, "4 stacks of 0.25 detonated double it");
        assertEquals(0, Convergence.stacksOn(near));
        assertEquals(10F, lost(plain), 1e-3);
    }
}
