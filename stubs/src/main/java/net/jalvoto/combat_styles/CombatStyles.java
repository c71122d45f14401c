// Stand-in for the parent mod's main class: its mod id and id helper.
package net.jalvoto.combat_styles;

import net.minecraft.resources.ResourceLocation;

public final class CombatStyles {
    public static final String MOD_ID = "combat_styles";

    private CombatStyles() {}

    /** An id under the parent's namespace. */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
