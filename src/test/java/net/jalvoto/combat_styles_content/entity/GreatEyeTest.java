/*
 * Compares a great eye with a plain beholder eye. A great eye ignores markTemporary, keeps the
 * INDEPENDENT stance and plays no finale when it leaves the crown. Its twin_lance runs twice as
 * long and recasts damage from the owner's attack, and each lance hit adds a Convergence stack,
 * while a plain eye's lance adds none. Furrow hits add a stack only on every third hit, and the
 * count restarts when a new act begins.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.entity.AbilityHost;
import net.jalvoto.combat_styles.entity.AbilityRegistry;
import net.jalvoto.combat_styles.entity.SummonStance;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class GreatEyeTest {
    private final ServerLevel level = Game.level();
    private final Player owner = Game.player(level, 0, 0, null);

    /**
     * Generic so the same setup serves both the great and the plain eye types.
     */
    private <T extends BeholderEyeEntity> T eye(EntityType<T> type) {
        T eye = type.create(level);
        eye.configure(owner, null, 1F, 0);
        eye.setPos(1, 1.5, 0);
        level.addFreshEntity(eye);
        return eye;
    }

    /**
     * 1000 health keeps repeated hits from killing the zombie, so damage can be read as 1000 minus
     * its health.
     */
    private Zombie tough(double x, double z) {
        Zombie zombie = Game.zombie(level, x, z);
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        zombie.setHealth(1000);
        return zombie;
    }

    private int ticksActing(BeholderEyeEntity eye, String key) {
        int acting = 0;
        // Ticks until the eye starts the ability, then counts the ticks it keeps that key, with a
        // cap of 40 ticks.
        for (int i = 0; i < 40 && (acting == 0 || eye.abilityKey().equals(key)); i++) {
            level.tick();
            if (eye.abilityKey().equals(key)) acting++;
        }
        return acting;
    }

    @Test
    void independentPermanentTwiceTheRecoveryAndAStackPerAbilityHit() {
        GreatEyeEntity great = eye(ContentEntities.GREAT_EYE.get());
        great.markTemporary(0);
        assertFalse(great.temporary());
        assertEquals(SummonStance.INDEPENDENT, great.stance());
        great.joinCrown(0);
        level.tick();
        great.leaveCrown();
        level.tick();
        assertEquals("idle", great.abilityKey(), "no finale when the gaze closes");
        owner.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(6);
        Zombie foe = tough(1, 5);
        // The act lasts 20 ticks here, against 10 for the plain eye below.
        assertEquals(20, ticksActing(great, "twin_lance"));
        assertEquals(6F, great.abilityDamage(), "recast with the owner's attack damage");
        // Each hit is 2 + 0.5 × 6 = 5. The second hit lands on one stack and is scaled by 1.25: 5
        // + 6.25 = 11.25.
        assertEquals(5F + 5F * 1.25F, 1000F - foe.getHealth(), 1e-3, "2 + 0.5 x 6, the second hit amplified");
        assertEquals(2, Convergence.stacksOn(foe));

        BeholderEyeEntity plain = eye(ContentEntities.BEHOLDER_EYE.get());
        plain.companionSpawned(owner, 0, 1);
        // The plain eye and its foe are placed at x=−30, away from the earlier foe and the great
        // eye.
        Zombie other = tough(-30, 0);
        plain.setPos(-30, 1.5, 4);
        assertEquals(10, ticksActing(plain, "twin_lance"));
        assertTrue(other.getHealth() < 1000F);
        assertEquals(0, Convergence.stacksOn(other), "a plain eye's lance leaves no mark");
    }

    @Test
    void furrowHitsStackOnlyEveryThirdAndTheCountRestartsWithTheNextAct() {
        GreatEyeEntity great = eye(ContentEntities.GREAT_EYE.get());
        Zombie foe = tough(1, 0.5);
        great.acceptAbility("furrow");
        hit(great, 2);
        // Two hits leave no stack because only the third one adds one.
        assertEquals(0, Convergence.stacksOn(foe));
        hit(great, 1);
        assertEquals(1, Convergence.stacksOn(foe), "the third hit");
        // These are the fourth and fifth hits, so stopping the act leaves the count part way
        // through.
        hit(great, 2);
        great.stopActing();
        // The namespaced id starts the same furrow act as the bare name.
        great.acceptAbility("combat_styles_content:furrow");
        hit(great, 2);
        // After the restart two more hits add nothing, which proves the count went back to zero.
        assertEquals(1, Convergence.stacksOn(foe), "the count restarts with the act");
        hit(great, 1);
        assertEquals(2, Convergence.stacksOn(foe));
    }

    private void hit(GreatEyeEntity great, int times) {
        // Runs the registered furrow ability directly with the great eye as host on behalf of the
        // owner, bypassing the eye's own timing.
        for (int i = 0; i < times; i++) AbilityRegistry.get("furrow").run(level, AbilityHost.of(great, owner), 4, 26F, AbilityConfig.get("furrow"));
    }
}
