// Stand-in for Minecraft's ModelLayers: the vanilla layer names the add-on bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation WITHER_SKELETON_SKULL =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("wither_skeleton_skull"), "main");

    private ModelLayers() {
    }
}
