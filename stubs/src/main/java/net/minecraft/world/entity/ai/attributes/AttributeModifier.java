// Stand-in for Minecraft's AttributeModifier: an id'd change to an attribute and how it combines.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation {
        /** Added to the base value. */
        ADD_VALUE,
        /** Each adds amount x base to the sum. */
        ADD_MULTIPLIED_BASE,
        /** Each multiplies the running total by 1 + amount. */
        ADD_MULTIPLIED_TOTAL
    }
}
