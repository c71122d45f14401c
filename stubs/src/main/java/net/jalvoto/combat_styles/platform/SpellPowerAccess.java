// Stand-in for the parent's Spell Power bridge: whether Spell Power is loaded.
package net.jalvoto.combat_styles.platform;

import dev.architectury.platform.Platform;

public final class SpellPowerAccess {
    public static final String MOD_ID = "spell_power";

    private SpellPowerAccess() {}

    public static boolean isLoaded() {
        return Platform.isModLoaded(MOD_ID);
    }
}
