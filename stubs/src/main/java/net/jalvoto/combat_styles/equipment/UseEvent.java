// Stand-in for the parent mod's UseEvent: one phase of an item use.
package net.jalvoto.combat_styles.equipment;

import net.minecraft.world.item.ItemStack;

public record UseEvent(Phase phase, ItemStack weapon, int heldTicks) {
    public enum Phase { START, CHANNEL, RELEASE }
}
