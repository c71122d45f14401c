package net.jalvoto.combat_styles_content;

import host.ExampleHost;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Test fixture: the add-on loaded once per JVM through its Fabric entrypoints, as the host loads it
 * (Maven forks a fresh JVM for each test class), and a flat stand-in world to play in.
 */
public final class Game {
    static {
        try {
            ExampleHost.boot();
            ExampleHost.loadFabric();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Game() {}

    /** Makes sure the add-on is loaded. */
    public static void load() {
    }

    public static ServerLevel level() {
        load();
        return new ServerLevel();
    }

    public static Item item(String path) {
        load();
        return BuiltInRegistries.ITEM.get(CombatStylesContent.id(path));
    }

    /** A player at the given spot, in the level, holding the item (may be null) in the main hand. */
    public static Player player(ServerLevel level, double x, double z, Item held) {
        Player player = new Player(level, "Player");
        player.setPos(x, 0, z);
        if (held != null) player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        level.addFreshEntity(player);
        return player;
    }

    public static Zombie zombie(ServerLevel level, double x, double z) {
        Zombie zombie = new Zombie(level);
        zombie.setPos(x, 0, z);
        level.addFreshEntity(zombie);
        return zombie;
    }
}
