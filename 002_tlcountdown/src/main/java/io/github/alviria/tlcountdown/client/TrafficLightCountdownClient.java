/*
 * Client entry point for the mod. It starts the per-tick tracking in ClientTickTracker, then logs
 * the mod name once.
 */
package io.github.alviria.tlcountdown.client;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrafficLightCountdownClient implements ClientModInitializer {
	public static final String MOD_ID = "tlcountdown";
	public static final String MOD_NAME = "TrafficCraft: Traffic Light Countdown";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitializeClient() {
		ClientTickTracker.init();
		LOGGER.info("{} initialized", MOD_NAME);
	}
}
