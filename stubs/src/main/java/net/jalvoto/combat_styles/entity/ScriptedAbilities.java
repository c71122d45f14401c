// Stand-in for the parent mod's ScriptedAbilities: registered abilities that are not coded ActiveAbility ones.
package net.jalvoto.combat_styles.entity;

import net.jalvoto.combat_styles.config.AbilityConfig;
import net.minecraft.world.phys.Vec3;

public final class ScriptedAbilities {
    private ScriptedAbilities() {}

    public static boolean scripted(String ability) {
        SummonAbility found = AbilityRegistry.get(ability);
        return found != null && !(found instanceof ActiveAbility);
    }

    /** The scripted ability's focus for this host, or null when it names none. */
    public static Vec3 focusFor(String ability, AbilityHost host, AbilityConfig.Entry tuned) {
        SummonAbility found = AbilityRegistry.get(ability);
        return found == null || host == null ? null : found.focus(host, tuned);
    }
}
