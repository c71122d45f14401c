/*
 * Checks the Convergence stack effect on a victim. Applying it adds stacks up to a cap of five,
 * amplify turns the current stacks into a damage multiplier, and detonate consumes the effect and
 * reports its own multiplier once. The second test shows that nothing is applied with a null owner
 * or victim, on a client-side level, or while the effect is disabled in the shared
 * StatusEffectConfig.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import net.jalvoto.combat_styles.config.StatusEffectConfig;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class ConvergenceTest {
    @Test
    void gazesStackToTheCapAmplifyAndDetonate() {
        ServerLevel level = Game.level();
        Player owner = Game.player(level, 0, 0, null);
        Zombie victim = Game.zombie(level, 3, 0);
        // With no stacks on the victim, amplify returns the neutral multiplier 1.
        assertEquals(1F, Convergence.amplify(owner, victim));
        Convergence.apply(owner, victim);
        assertEquals(200, victim.getEffect(Convergence.effect()).getDuration());
        for (int i = 0; i < 10; i++) level.tick();
        // The four-argument form adds two stacks at once, so 1 + 2 = 3.
        Convergence.apply(owner, victim, null, 2);
        assertEquals(3, Convergence.stacksOn(victim));
        // Ten ticks bring the duration down to 190. The expected 191 here, and 195 after four more
        // calls, show that a call raises the remaining time by one tick and does not restore the
        // full 200.
        assertEquals(191, victim.getEffect(Convergence.effect()).getDuration());
        for (int i = 0; i < 4; i++) Convergence.apply(owner, victim);
        // Four more applications would reach 7, but the count stops at the cap of 5.
        assertEquals(5, Convergence.stacksOn(victim));
        assertEquals(195, victim.getEffect(Convergence.effect()).getDuration());
        assertEquals(2.25F, Convergence.amplify(owner, victim), 1e-6);
        // Without an owner there is no amplification, even at full stacks.
        assertEquals(1F, Convergence.amplify(null, victim));
        assertEquals(1.25F, Convergence.detonate(owner, victim), 1e-6);
        assertFalse(victim.hasEffect(Convergence.effect()));
        // A second detonate finds no effect and returns 0.
        assertEquals(0F, Convergence.detonate(owner, victim));
    }

    @Test
    void nothingOnTheClientWithoutOwnerOrVictimOrWhileDisabled() {
        ServerLevel level = Game.level();
        Player owner = Game.player(level, 0, 0, null);
        Zombie victim = Game.zombie(level, 3, 0);
        Convergence.apply(null, victim);
        Convergence.apply(owner, null);
        // A Level built with true is client-side, so apply must leave this victim untouched.
        Convergence.apply(owner, new Zombie(new Level(true) {}));
        assertEquals(0, Convergence.stacksOn(victim));
        // StatusEffectConfig is shared state, so the flag is restored afterwards to keep it from
        // leaking into other tests.
        StatusEffectConfig.get(Convergence.ID).enabled = false;
        Convergence.apply(owner, victim);
        assertEquals(0, Convergence.stacksOn(victim));
        StatusEffectConfig.get(Convergence.ID).enabled = true;
        Convergence.apply(owner, victim);
        assertEquals(1, Convergence.stacksOn(victim));
    }
}
