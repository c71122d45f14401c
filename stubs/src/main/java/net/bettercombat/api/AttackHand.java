// Stand-in for Better Combat's AttackHand: which hand swung, and with what.
package net.bettercombat.api;

import net.minecraft.world.item.ItemStack;

public record AttackHand(boolean isOffHand, ItemStack itemStack) {
}
