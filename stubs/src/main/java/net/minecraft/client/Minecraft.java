// Stand-in for Minecraft's client: no window; exists only once the host has started one.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    /** The local player (a LocalPlayer in the game). */
    public Player player;
    /** The client's level (a ClientLevel in the game). */
    public Level level;
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();

    private Minecraft(Player player, Level level) {
        this.player = player;
        this.level = level;
    }

    /** The running client, or null when none was started. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Stand-in only: starts the client for {@code player} in {@code level}. */
    public static Minecraft start(Player player, Level level) {
        instance = new Minecraft(player, level);
        return instance;
    }

    /** Stand-in only: shuts the client down, so getInstance() is null again. */
    public static void stop() {
        instance = null;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    /** Stand-in only: the frame timer, to advance or set the partial tick. */
    public DeltaTracker.Timer timer() {
        return timer;
    }
}
