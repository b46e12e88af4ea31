package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entry point: the loader calls it once as the client starts. */
public interface ClientModInitializer {
    void onInitializeClient();
}
