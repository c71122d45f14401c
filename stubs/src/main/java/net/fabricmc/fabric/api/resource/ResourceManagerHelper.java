// Stand-in for Fabric API's ResourceManagerHelper: keeps the built-in packs mods register and ship (resourcepacks/<path>/pack.mcmeta).
package net.fabricmc.fabric.api.resource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.ResourceLocation;

public final class ResourceManagerHelper {
    private static final Map<ResourceLocation, ResourcePackActivationType> PACKS = new LinkedHashMap<>();

    private ResourceManagerHelper() {}

    public static boolean registerBuiltinResourcePack(ResourceLocation id, ModContainer container,
            ResourcePackActivationType activationType) {
        if (ResourceManagerHelper.class.getClassLoader().getResource("resourcepacks/" + id.getPath() + "/pack.mcmeta") == null) return false;
        return PACKS.putIfAbsent(id, activationType) == null;
    }

    /** Host's part: the packs registered so far. */
    public static Map<ResourceLocation, ResourcePackActivationType> packs() {
        return PACKS;
    }
}
