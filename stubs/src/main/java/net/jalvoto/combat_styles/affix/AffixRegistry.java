// Stand-in for the parent's affix registry: affixes kept by id.
package net.jalvoto.combat_styles.affix;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AffixRegistry {
    private static final Map<String, StyleAffix> AFFIXES = new LinkedHashMap<>();

    private AffixRegistry() {}

    /** Host side (the parent reads these from its data): keeps the affix under its id. */
    public static void register(StyleAffix affix) {
        AFFIXES.put(affix.id(), affix);
    }

    /** The affix of {@code id}, or null. */
    public static StyleAffix get(String id) {
        return id == null ? null : AFFIXES.get(id);
    }
}
