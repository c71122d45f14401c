// Stand-in for Fabric's ClientModInitializer: the client entrypoint the loader calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
