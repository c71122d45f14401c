// Stand-in for Minecraft's AttributeModifier: an id'd change to an attribute and how it combines.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public boolean is(ResourceLocation other) { return id.equals(other); }

    public enum Operation {
        /** Added to the base value. */
        ADD_VALUE("add_value"),
        /** Each adds amount x base to the sum. */
        ADD_MULTIPLIED_BASE("add_multiplied_base"),
        /** Each multiplies the running total by 1 + amount. */
        ADD_MULTIPLIED_TOTAL("add_multiplied_total");

        private final String name;

        Operation(String name) { this.name = name; }

        public String getSerializedName() { return name; }
    }
}
