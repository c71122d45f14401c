// Stand-in for NeoForge's ModContainer: a loaded mod, by id.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }
}
