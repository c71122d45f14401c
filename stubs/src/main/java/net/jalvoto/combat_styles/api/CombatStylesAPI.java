// Stand-in for the parent's public API: which hand a player last swung.
package net.jalvoto.combat_styles.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.bettercombat.api.AttackHand;
import net.minecraft.world.entity.player.Player;

public final class CombatStylesAPI {
    private static final Map<Player, AttackHand> SWUNG = new WeakHashMap<>();

    private CombatStylesAPI() {}

    /** The hand of the player's current swing, or null when none is known. */
    public static AttackHand swungHand(Player player) {
        return player == null ? null : SWUNG.get(player);
    }

    /** Host side: records the player's current swing (null clears it). */
    public static void setSwungHand(Player player, AttackHand hand) {
        if (hand == null) SWUNG.remove(player); else SWUNG.put(player, hand);
    }
}
