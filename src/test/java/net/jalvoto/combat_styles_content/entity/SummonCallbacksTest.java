/*
 * Checks two SummonHooks callbacks in a Game test level. forget must drop a player's cached
 * beholder-eye limit and GazeRitual settle count, so both are worked out afresh. dive must send
 * only the calling player's idle kamikaze skulls, filtered by entity id and capped by a limit.
 * skull() spawns one at its owner's x and z at spawnLift height, configures it with damage 1 and
 * no target, and calls onSpawned after adding it to the level.
 */
package net.jalvoto.combat_styles_content.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;
import net.jalvoto.combat_styles.entity.SummonHooks;
import net.jalvoto.combat_styles.equipment.SummonProfile;
import net.jalvoto.combat_styles.equipment.SummonProfiles;
import net.jalvoto.combat_styles_content.Game;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class SummonCallbacksTest {
    private final ServerLevel level = Game.level();
    private final Player player = Game.player(level, 0, 0, null);

    private KamikazeSkullEntity skull(Player owner) {
        KamikazeSkullEntity skull = ContentEntities.KAMIKAZE_SKULL.get().create(level);
        skull.setPos(owner.getX(), skull.spawnLift(), owner.getZ());
        skull.configure(owner, null, 1F, 0);
        level.addFreshEntity(skull);
        skull.onSpawned(owner, 0);
        return skull;
    }

    @Test
    void forgetDropsTheCachedEyeResolutionAndTheRitualSettleCount() {
        // With no profile the limit is 3; a profile whose settings give 5 must take effect at
        // once, within the same tick.
        assertEquals(3, BeholderEyes.maxEyes(player));
        SummonProfiles.set(player, new SummonProfile("test:eyes", List.of("combat_styles_content:beholder_eye"), false,
                new SummonProfile.Settings(null, 5, null, null, Map.of(), Map.of()), List.of(), List.of()));
        assertEquals(5, BeholderEyes.maxEyes(player), "re-resolved within the same tick");

        JsonObject options = new JsonObject();
        options.addProperty("settle_ticks", 3);
        GazeTuning tuning = GazeTuning.of(options);
        // Two settles toward settle_ticks 3 mean a third call would complete. forget resets the
        // count, so three more calls are needed: false, false, true.
        GazeRitual.settle(player, tuning);
        GazeRitual.settle(player, tuning);
        SummonHooks.forget(player.getUUID());
        assertFalse(GazeRitual.settle(player, tuning));
        assertFalse(GazeRitual.settle(player, tuning));
        assertTrue(GazeRitual.settle(player, tuning));
    }

    @Test
    void diveSendsThePlayersIdleSkullsHonouringOnlyAndLimit() {
        Zombie target = Game.zombie(level, 6, 0);
        List<KamikazeSkullEntity> skulls = List.of(skull(player), skull(player), skull(player));
        Player other = Game.player(level, 0, 3, null);
        KamikazeSkullEntity theirs = skull(other);
        // A filter naming only zombies matches no skull.
        assertEquals(0, SummonHooks.dive(player, target, 5F, List.of("minecraft:zombie"), 0));
        // The skull id with a limit of 2 sends two of the three skulls.
        assertEquals(2, SummonHooks.dive(player, target, 5F, List.of("combat_styles_content:kamikaze_skull"), 2));
        assertEquals(2, skulls.stream().filter(KamikazeSkullEntity::diving).count());
        // An empty list with a limit of 0 sends the one idle skull left.
        assertEquals(1, SummonHooks.dive(player, target, 5F, List.of(), 0), "diving skulls are skipped");
        // All three skulls are diving by now, so nothing is sent.
        assertEquals(0, SummonHooks.dive(player, target, 5F, null, 0));
        assertFalse(theirs.diving());
        for (int i = 0; i < 30; i++) level.tick();
        // Each of the three skulls deals the 5F passed to dive, not the 1F from configure, leaving
        // 20 - 15 = 5; every diver is removed after its hit.
        assertEquals(20F - 3 * 5F, target.getHealth(), 1e-4);
        assertTrue(skulls.stream().allMatch(KamikazeSkullEntity::isRemoved));
    }
}
