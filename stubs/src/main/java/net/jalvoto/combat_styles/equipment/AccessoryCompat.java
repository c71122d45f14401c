// Stand-in for the parent mod's AccessoryCompat: whether the accessories mod is loaded.
package net.jalvoto.combat_styles.equipment;

import dev.architectury.platform.Platform;

public final class AccessoryCompat {
    public static final String MOD_ID = "accessories";

    private AccessoryCompat() {}

    public static boolean isLoaded() {
        return Platform.isModLoaded(MOD_ID);
    }
}
