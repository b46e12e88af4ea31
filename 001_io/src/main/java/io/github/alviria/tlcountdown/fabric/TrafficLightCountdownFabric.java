/*
 * Registers the mod on the Fabric client by running the shared initializer and then the
 * client-only initializer.
 */
package io.github.alviria.tlcountdown.fabric;

import io.github.alviria.tlcountdown.TrafficLightCountdown;

import net.fabricmc.api.ClientModInitializer;

public class TrafficLightCountdownFabric implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        TrafficLightCountdown.init();
        TrafficLightCountdown.initClient();
    }
}
