// Stand-in for the parent mod's AbilityRegistry: abilities kept by their normalised key.
package net.jalvoto.combat_styles.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jalvoto.combat_styles.config.AbilityConfig;

public final class AbilityRegistry {
    private static final Map<String, SummonAbility> ABILITIES = new LinkedHashMap<>();

    private AbilityRegistry() {}

    public static synchronized void register(String key, SummonAbility ability) {
        ABILITIES.put(AbilityConfig.key(key), ability);
    }

    /** The ability under that key, or under its bare name when a namespaced key is not registered. */
    public static synchronized SummonAbility get(String key) {
        if (key == null || key.isBlank()) return null;
        String wanted = AbilityConfig.key(key);
        SummonAbility found = ABILITIES.get(wanted);
        int colon = wanted.indexOf(':');
        return found != null || colon < 0 ? found : ABILITIES.get(wanted.substring(colon + 1));
    }

    public static boolean has(String key) {
        return get(key) != null;
    }

    /** Keys of the abilities that list this entity type id as a user, in registration order. */
    public static synchronized List<String> usedBy(String entityTypeId) {
        List<String> keys = new ArrayList<>();
        ABILITIES.forEach((key, ability) -> {
            if (ability.usedBy().contains(entityTypeId)) keys.add(key);
        });
        return keys;
    }
}
