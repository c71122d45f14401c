/*
 * Registers one active ability under the DIVE key. When run, it only checks that the host's body
 * is a KamikazeSkullEntity and calls dive, ignoring level, elapsed, damage and the tuned entry.
 * Nothing is registered until registerDefaults runs.
 */
package net.jalvoto.combat_styles_content.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.jalvoto.combat_styles.config.AbilityConfig;
import net.jalvoto.combat_styles.entity.AbilityHost;
import net.jalvoto.combat_styles.entity.AbilityRegistry;
import net.jalvoto.combat_styles.entity.ActiveAbility;

/**
 * The abilities this module registers with {@code AbilityRegistry}: the kamikaze skull's dive.
 */
public final class SkullAbilities {

    /** Registry key of the skull's dive ability. */
    public static final String DIVE = "combat_styles_content:dive";

    /**
     * The single entity id reported by usedBy.
     */
    private static final List<String> USED_BY = List.of("combat_styles_content:kamikaze_skull");
    /**
     * Config names reported as tunable; run itself reads neither damage nor the tuned entry.
     */
    private static final List<String> TUNABLE = List.of("damage", "shape");

    private SkullAbilities() {
    }

    /** Registers the package's abilities. */
    public static void registerDefaults() {
        AbilityRegistry.register(DIVE, new Dive());
    }

    private static final class Dive implements ActiveAbility {

        @Override
        public void run(ServerLevel level, AbilityHost host, int elapsed, float damage, AbilityConfig.Entry tuned) {
            // Hosts whose body is not a kamikaze skull are ignored.
            if (host.body() instanceof KamikazeSkullEntity skull) skull.dive();
        }

        public List<String> usedBy() {
            return USED_BY;
        }

        public List<String> tunable() {
            return TUNABLE;
        }
    }
}
