// Stand-in for the parent mod's EquipmentActivation: the item use and shot an equipment effect is applied for.
package net.jalvoto.combat_styles.equipment;

import net.minecraft.world.entity.Entity;

public final class EquipmentActivation {
    private static volatile UseEvent currentUse;
    private static volatile Entity currentShot;

    private EquipmentActivation() {}

    /** The use being handled, or null outside one. */
    public static UseEvent currentUse() {
        return currentUse;
    }

    /** The projectile just shot, or null outside a shot. */
    public static Entity currentShot() {
        return currentShot;
    }

    /** Host's part: set (or clear with null) the use in progress. */
    public static void setCurrentUse(UseEvent use) {
        currentUse = use;
    }

    /** Host's part: set (or clear with null) the shot in progress. */
    public static void setCurrentShot(Entity shot) {
        currentShot = shot;
    }
}
