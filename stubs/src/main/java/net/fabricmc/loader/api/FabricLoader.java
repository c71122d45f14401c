// Stand-in for Fabric Loader: answers from the mods the stand-in host loaded (Architectury's Platform).
package net.fabricmc.loader.api;

import java.util.Optional;

import dev.architectury.platform.Platform;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return Platform.isModLoaded(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return isModLoaded(id) ? Optional.of(new ModContainer(id)) : Optional.empty();
    }
}
