package io.github.alviria.tlcountdown.client;

import dev.architectury.event.events.client.ClientTickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_310;

/**
 * Tracks a smooth "server ticker" on the client for each traffic light.
 *
 * The returned value is basically: lastSeenServerTicker + clientAdvance,
 * where clientAdvance counts client ticks since the last server value was seen.
 */
public final class ClientTickTracker {

	/**
	 * One entry per block position, keyed by the position packed into a long.
	 */
	private static final Map<Long, Entry> DATA = new HashMap<>();
	/**
	 * 600 ticks: an entry that getSmoothTicker has not read for this long is removed on the next
	 * tick.
	 */
	private static final int TTL_TICKS = 20 * 30; // 30s unused => purge
	public static final int  MAX_DRIFT_TICKS   = 40;
	// Global client-tick counter, advanced on every unpaused client tick
	// regardless of whether any light entities exist.
	private static long globalTicks = 0L;

	private ClientTickTracker() {}

	/** Monotonically increasing client-tick counter. */
	public static long getGlobalTicks() { return globalTicks; }

	public static void init() {
		ClientTickEvent.CLIENT_POST.register(client -> {
			// A skipped tick advances neither globalTicks nor any entry's offset, so smoothed
			// values freeze while this condition holds.
			if (client.method_1493()) return;

			globalTicks++;

			// Notify RemoteScheduleLearner so it can age out state.
			RemoteScheduleLearner.tick();

			// Age all entries and purge inactive ones.
			Iterator<Map.Entry<Long, Entry>> it = DATA.entrySet().iterator();
			while (it.hasNext()) {
				Entry e = it.next().getValue();
				// Example: anchor 100 is seen, then 3 ticks pass with no new server value, so
				// getSmoothTicker returns 103.
				e.clientOffsetTicks++;
				e.inactivityTicks++;
				if (e.inactivityTicks > TTL_TICKS) {
					it.remove();
				}
			}
		});
	}

	/**
	 * Returns the best-known server ticker value for this light.
	 * The timeline advances on the client each tick, and is corrected when the
	 * server ticker observed from block entity sync jumps to a new value.
	 */
	public static int getSmoothTicker(class_2338 pos, int serverTicker) {
		class_310 mc = class_310.method_1551();
		// Under the same condition that halts tick counting, the raw server value is returned and
		// no entry is created or refreshed.
		if (mc.method_1493()) return serverTicker;

		long key = pos.method_10063();

		Entry e = DATA.get(key);
		if (e == null) {
			e = new Entry();
			e.lastServerTicker = serverTicker;
			e.clientOffsetTicks = 0;
			e.inactivityTicks  = 0;
			DATA.put(key, e);
			return serverTicker;
		}

		e.inactivityTicks = 0;
		// Any change re-anchors and zeroes the offset, including a value that went backwards.
		if (serverTicker != e.lastServerTicker) {
			// A new server value becomes the anchor point.
			e.lastServerTicker = serverTicker;
			e.clientOffsetTicks = 0;
		}

		// The offset keeps growing until the server value changes or the entry expires.
		return e.lastServerTicker + e.clientOffsetTicks;
	}

	// Only reports stale while the game is paused.
	public static boolean isStale(class_2338 pos, int serverTicker) {
		return class_310.method_1551().method_1493();
	}

	public static void clear() {
		DATA.clear();
	}

	private static class Entry {
		int lastServerTicker;
		int clientOffsetTicks;
		int inactivityTicks;
	}
}
