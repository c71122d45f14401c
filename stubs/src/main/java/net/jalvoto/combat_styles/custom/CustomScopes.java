// Stand-in for the parent's hook scopes: where a hook may be used.
package net.jalvoto.combat_styles.custom;

public final class CustomScopes {
    public static final String PROJECTILE = "projectile";
    public static final String ON_HIT = "on_hit";
    public static final String EQUIPMENT_EFFECT = "equipment_effect";
    public static final String TRIGGERED_EFFECT = "triggered_effect";

    private CustomScopes() {}
}
