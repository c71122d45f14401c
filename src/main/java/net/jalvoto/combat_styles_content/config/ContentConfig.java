/*
 * Registers default duration, maximum stacks and per-stack values for the gazed and gazing effects
 * with the shared status-effect config; those defaults exist only once register() has run.
 */
package net.jalvoto.combat_styles_content.config;

import net.jalvoto.combat_styles.config.StatusEffectConfig;

/**
 * Content-owned tunables, registered with the shared status-effect config.
 */
public final class ContentConfig {

    private static final int GAZED_DURATION = 200;
    private static final int GAZED_MAX_STACKS = 5;
    private static final float GAZED_PER_STACK = 0.25F;
    private static final int GAZING_DURATION = 200;
    /**
     * Gazing is capped at one stack and its per-stack value is zero, while gazed can stack to five
     * at 0.25 each.
     */
    private static final int GAZING_MAX_STACKS = 1;
    private static final float GAZING_PER_STACK = 0.0F;

    private ContentConfig() {}

    public static void register() {
        StatusEffectConfig.registerDefault("gazed", GAZED_DURATION, GAZED_MAX_STACKS, GAZED_PER_STACK);
        StatusEffectConfig.registerDefault("gazing", GAZING_DURATION, GAZING_MAX_STACKS, GAZING_PER_STACK);
    }
}
