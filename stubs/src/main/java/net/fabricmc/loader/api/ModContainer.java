// Stand-in for Fabric Loader's ModContainer: a loaded mod, by id.
package net.fabricmc.loader.api;

public record ModContainer(String modId) {
}
