// Stand-in for Minecraft's EntityModelSet: bakes model parts by layer name.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> layers = new HashMap<>();

    public EntityModelSet() {
        // A mob head: one 8x8x8 cube resting on the origin (model units are pixels, y points down).
        layers.put(ModelLayers.WITHER_SKELETON_SKULL, () -> new ModelPart(List.of(),
                Map.of("head", new ModelPart(List.of(new ModelPart.Cube(-4f, -8f, -4f, 8f, 8f, 8f)), Map.of()))));
    }

    /** A fresh part tree for the layer; unknown layers throw, as in the game. */
    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<ModelPart> layer = layers.get(location);
        if (layer == null) throw new IllegalArgumentException("No model for layer " + location);
        return layer.get();
    }
}
