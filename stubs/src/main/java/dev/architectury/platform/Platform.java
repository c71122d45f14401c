// Stand-in for Architectury's Platform: answers from the mods the stand-in host loaded.
package dev.architectury.platform;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Platform {
    private static final Set<String> LOADED = new LinkedHashSet<>();

    private Platform() {}

    public static boolean isModLoaded(String id) {
        return LOADED.contains(id);
    }

    /** Host's part: the mod ids the loader has loaded. */
    public static void setLoadedMods(String... ids) {
        LOADED.clear();
        LOADED.addAll(List.of(ids));
    }
}
