/*
 * Logs a startup message on common init, and on client init registers the per-tick listener that
 * advances smoothed light tickers and ages learned light schedules.
 */
package io.github.alviria.tlcountdown;

import io.github.alviria.tlcountdown.client.ClientTickTracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point.
 */
public class TrafficLightCountdown {

	public static final String MOD_ID   = "tlcountdown";
	public static final String MOD_NAME = "TrafficCraft: Traffic Light Countdown";
	public static final Logger LOGGER   = LoggerFactory.getLogger(MOD_ID);

	public static void init() {
		LOGGER.info("{} initialized", MOD_NAME);
	}

	/**
	 * Runs only the client-side setup; init above does no registration.
	 */
	public static void initClient() {
		// Start the client tick tracker.
		ClientTickTracker.init();
	}
}
