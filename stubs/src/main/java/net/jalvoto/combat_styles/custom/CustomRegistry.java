// Stand-in for the parent's custom-hook registry: hooks kept under their keys.
package net.jalvoto.combat_styles.custom;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CustomRegistry {
    private static final Map<String, CustomHook> HOOKS = new LinkedHashMap<>();

    private CustomRegistry() {}

    /** Keeps {@code hook} under {@code key}; a repeat key replaces the earlier hook. */
    public static void register(String key, CustomHook hook) {
        if (key == null || hook == null) throw new IllegalArgumentException("hook key and hook must be set");
        HOOKS.put(key, hook);
    }

    /** The hook under {@code key}, or null. */
    public static CustomHook get(String key) {
        return key == null ? null : HOOKS.get(key);
    }

    /** Every key, in registration order. */
    public static java.util.Set<String> keys() {
        return java.util.Collections.unmodifiableSet(HOOKS.keySet());
    }
}
