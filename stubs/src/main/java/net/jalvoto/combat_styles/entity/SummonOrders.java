// Stand-in for the parent mod's SummonOrders: which ability an ordered summon takes.
package net.jalvoto.combat_styles.entity;

import java.util.List;

import net.jalvoto.combat_styles.equipment.SummonProfile;
import net.minecraft.world.entity.player.Player;

public final class SummonOrders {
    private SummonOrders() {}

    /** The declared ability; when none is declared, the profile's rotation at {@code index}. */
    public static String abilityFor(Player owner, SummonProfile profile, String declared, int index) {
        if (declared != null && !declared.isBlank()) return declared;
        List<String> rotation = profile == null ? List.of() : profile.abilities();
        return rotation.isEmpty() ? declared : rotation.get(Math.floorMod(index, rotation.size()));
    }
}
