/*
 * Spawns wraiths through a helper that sets owner, target, damage and lifespan, then ticks the
 * level. It checks how they chase, strike once, begin fading, and are removed after
 * WraithEntity.FADE_TICKS. In these cases a wraith fades after its hit, when its lifespan is over,
 * when it has no owner, or when beginDespawn is called; a zero-damage wraith fades without
 * striking.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import net.jalvoto.combat_styles_content.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class WraithEntityTest {
    private final ServerLevel level = Game.level();
    private final Player owner = Game.player(level, 0, 0, null);

    /** The parent's part: a wraith of the registered type, configured and put in the level above the owner. */
    private WraithEntity wraith(Player by, LivingEntity target, float damage, int life) {
        WraithEntity wraith = ContentEntities.WRAITH.get().create(level);
        wraith.setPos(0, wraith.spawnLift(), 0);
        wraith.configure(by, target, damage, life);
        level.addFreshEntity(wraith);
        return wraith;
    }

    private static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    @Test
    void chasesStrikesOnceThenFadesAndIsRemoved() {
        Zombie zombie = Game.zombie(level, 6, 0);
        WraithEntity wraith = wraith(owner, zombie, 6F, 100);
        Vec3 start = wraith.position();
        level.tick();
        // From rest, the first tick moves it 0.62 × 0.35 = 0.217 blocks, toward the zombie at x 6.
        assertEquals(0.62 * 0.35, wraith.position().distanceTo(start), 1e-6, "first step from rest");
        assertTrue(wraith.getX() > start.x);
        int ticks = 1;
        while (!wraith.isFading() && ticks++ < 40) level.tick();
        assertTrue(ticks < 20, "reached the target");
        // 20 health minus the 6 damage; the owner is recorded as the causing entity and the wraith
        // as the direct one.
        assertEquals(14F, zombie.getHealth(), 1e-4);
        assertSame(owner, zombie.getLastDamageSource().getEntity());
        assertSame(wraith, zombie.getLastDamageSource().getDirectEntity());
        // Removal comes exactly on the FADE_TICKS-th tick after fading begins.
        tick(level, WraithEntity.FADE_TICKS - 1);
        assertFalse(wraith.isRemoved());
        level.tick();
        assertTrue(wraith.isRemoved());
        assertEquals(14F, zombie.getHealth(), 1e-4, "struck once");
    }

    @Test
    void fadesAfterLifespanWithoutOwnerOnDismissalAndWithoutDamageSkipsTheHit() {
        // At x 200 the target is too far for any of these three wraiths to reach.
        Zombie far = Game.zombie(level, 200, 0);
        WraithEntity timed = wraith(owner, far, 6F, 5);
        WraithEntity orphan = wraith(null, far, 6F, 100);
        WraithEntity dismissed = wraith(owner, far, 6F, 100);
        tick(level, 5);
        // A lifespan of 5 is not over after five ticks; the wraith fades on the sixth.
        assertFalse(timed.isFading());
        assertTrue(orphan.isFading());
        // beginDespawn returns true and starts the fade at once.
        assertTrue(dismissed.beginDespawn());
        assertTrue(dismissed.isFading() && dismissed.fading());
        level.tick();
        assertTrue(timed.isFading());
        tick(level, WraithEntity.FADE_TICKS);
        assertTrue(timed.isRemoved() && orphan.isRemoved() && dismissed.isRemoved());
        assertEquals(20F, far.getHealth());

        Zombie near = Game.zombie(level, 1, 0);
        // With damage 0 and lifespan 0, it fades within three ticks without hitting the zombie 1
        // block away.
        WraithEntity harmless = wraith(owner, near, 0F, 0);
        tick(level, 3);
        assertTrue(harmless.isFading());
        assertEquals(20F, near.getHealth(), "no hit at zero damage");
    }
}
