/*
 * Checks GazeRitual's steps directly. settle counts calls up to settle_ticks, tick gathers one eye
 * at each multiple of the gather interval after zero, and complete confirms the crown. shockwave
 * hurts and pushes foes within a radius that grows with the crown, and release empties the crown
 * and resets the settle count. The tuning is parsed once from JSON with 3 settle ticks and a
 * 5-tick interval.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.util.List;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class GazeRitualTest {
    private final ServerLevel level = Game.level();
    private final Player player = Game.player(level, 0, 0, null);
    private final GazeTuning tuning = GazeTuning.of(JsonParser.parseString(
            "{\"settle_ticks\":3,\"gather_interval_ticks\":5}").getAsJsonObject());

    private BeholderEyeEntity eye(boolean temporary, double x) {
        BeholderEyeEntity eye = ContentEntities.BEHOLDER_EYE.get().create(level);
        // A temporary eye comes from onSpawned and a permanent one from companionSpawned, so the
        // gathering order can tell them apart.
        if (temporary) eye.onSpawned(player, 0);
        else eye.companionSpawned(player, 0, 1);
        eye.configure(player, null, 4F, 0);
        eye.setPos(x, 1.5, 0);
        level.addFreshEntity(eye);
        return eye;
    }

    private int gather(int from, int to) {
        int crown = -1;
        // Runs one tick for each elapsed value from from to to, inclusive, and keeps the crown
        // size from the last one.
        for (int elapsed = from; elapsed <= to; elapsed++) crown = GazeRitual.tick(level, player, elapsed, tuning);
        return crown;
    }

    @Test
    void settlesGathersOneEyePerIntervalShocksScaledByTheCrownAndReleases() {
        assertFalse(GazeRitual.settle(player, tuning));
        assertFalse(GazeRitual.settle(player, tuning));
        // The third call reaches settle_ticks 3.
        assertTrue(GazeRitual.settle(player, tuning));
        assertFalse(GazeRitual.settle(player, tuning), "counting starts over once settled");
        List<BeholderEyeEntity> eyes = List.of(eye(false, 1), eye(false, 2), eye(false, 3));
        // Elapsed 0 gathers nothing, so 0 to 4 leaves the crown empty.
        assertEquals(0, gather(0, 4));
        assertEquals(1, gather(5, 9));
        // Elapsed 10 and 15 each gather an eye: 1 + 2 = 3.
        assertEquals(3, gather(10, 15));
        assertTrue(GazeRitual.complete(player, 3));
        // Crown slots are handed out in gathering order, starting at 0.
        assertEquals(List.of(0, 1, 2), eyes.stream().map(BeholderEyeEntity::crownSlot).sorted().toList());
        assertEquals(3, BeholderEyes.crownSize(player));

        Zombie inside = Game.zombie(level, 4, 0), outside = Game.zombie(level, 4.9, 0);
        inside.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1);
        // Radius 3 + 0.75 × 2 = 4.5, so the zombie at 4 is hit and the one at 4.9 is not.
        assertEquals(1, GazeRitual.shockwave(level, player, 3, tuning), "radius 3 + 0.75 x 2");
        // Damage is 3 × the crown of 2: 20 − 6 = 14.
        assertEquals(20F - 3F * 2F, inside.getHealth(), 1e-4);
        // Even with full knockback resistance, the expected velocity is 0.4 + 0.12 × 2 = 0.64
        // outward plus 0.25 up.
        assertEquals(0, inside.getDeltaMovement().distanceTo(new Vec3(0.4 + 0.12 * 2, 0.25, 0)), 1e-6, "pushed away and lifted");
        // The victim gets 3 Convergence stacks, matching the crown size of 3.
        assertEquals(3, Convergence.stacksOn(inside));
        assertEquals(20F, outside.getHealth());
        assertEquals(20F, player.getHealth());

        GazeRitual.settle(player, tuning);
        GazeRitual.release(player);
        assertEquals(0, BeholderEyes.crownSize(player));
        // The one settle call before release would have counted toward the next settle, and
        // release cleared it.
        assertFalse(GazeRitual.settle(player, tuning), "release broke the settle");
        assertFalse(GazeRitual.complete(player, 0));
    }

    @Test
    void permanentEyesJoinFirstThenTheNearestTemporaryAndNothingWithoutEyes() {
        assertEquals(0, gather(0, 5));
        assertFalse(GazeRitual.complete(player, 0));
        // The permanent eye is the farthest at x=9, yet it is gathered before either temporary
        // eye.
        BeholderEyeEntity farTemp = eye(true, 5), permanent = eye(false, 9), nearTemp = eye(true, 2);
        assertEquals(1, gather(5, 5));
        assertTrue(permanent.inCrown());
        // In 6 to 10 only elapsed 10 gathers, and it takes the temporary eye at x=2 rather than
        // the one at x=5.
        assertEquals(2, gather(6, 10));
        assertTrue(nearTemp.inCrown() && !farTemp.inCrown());
        assertEquals(3, gather(15, 15));
        assertEquals(3, gather(20, 20), "no more eyes to gather");
        // No zombies were spawned in this test, so the shockwave hits nobody.
        assertEquals(0, GazeRitual.shockwave(level, player, 3, tuning));
    }
}
