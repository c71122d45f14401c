// Stand-in for the parent mod's SummonAbility: one step of an ability run on a host each tick.
package net.jalvoto.combat_styles.entity;

import java.util.List;

import net.jalvoto.combat_styles.config.AbilityConfig;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

@FunctionalInterface
public interface SummonAbility {
    void run(ServerLevel level, AbilityHost host, int elapsed, float damage, AbilityConfig.Entry tuned);

    /** Entity type ids that cast this ability. */
    default List<String> usedBy() {
        return List.of();
    }

    /** Tuning groups that profiles may override. */
    default List<String> tunable() {
        return List.of();
    }

    /** Where the host looks while casting, or null to let the host decide. */
    default Vec3 focus(AbilityHost host, AbilityConfig.Entry tuned) {
        return null;
    }
}
