// Stand-in for the parent's client holder: the local (client) player.
package net.jalvoto.combat_styles.style;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class ClientHolder {
    private static Player local;

    private ClientHolder() {}

    /** The local player: the one the host set, else the running client's, else null. */
    public static Player localPlayer() {
        if (local != null) return local;
        Minecraft client = Minecraft.getInstance();
        return client == null ? null : client.player;
    }

    /** Host side: sets (or with null clears) the local player. */
    public static void setLocalPlayer(Player player) {
        local = player;
    }
}
