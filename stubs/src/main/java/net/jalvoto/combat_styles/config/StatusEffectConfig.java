// Stand-in for the parent's status-effect config: per-effect duration, stacks, value, switch.
package net.jalvoto.combat_styles.config;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StatusEffectConfig {
    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

    private StatusEffectConfig() {}

    /** Seeds the defaults of {@code id}; values already held (config or earlier seed) are kept. */
    public static void registerDefault(String id, int durationTicks, int maxStacks, float perStack) {
        ENTRIES.putIfAbsent(id, new Entry(durationTicks, maxStacks, perStack, true));
    }

    /** The entry of {@code id}; an unknown id gives a disabled, empty entry. */
    public static Entry get(String id) {
        Entry entry = ENTRIES.get(id);
        return entry != null ? entry : new Entry(0, 1, 0F, false);
    }

    /** One effect's values; public fields so a config (or the host) can change them. */
    public static final class Entry {
        public int durationTicks;
        public int maxStacks;
        public float perStack;
        public boolean enabled;

        public Entry(int durationTicks, int maxStacks, float perStack, boolean enabled) {
            this.durationTicks = durationTicks;
            this.maxStacks = maxStacks;
            this.perStack = perStack;
            this.enabled = enabled;
        }
    }
}
