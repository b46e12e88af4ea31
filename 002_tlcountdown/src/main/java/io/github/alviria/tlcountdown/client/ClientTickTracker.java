package io.github.alviria.tlcountdown.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_310;

/**
 * Client-side per-intersection smoothing of ticker values.
 *
 * Strategy:
 *  Record the first observed serverTicker as the anchor.
 *  Each unpaused client tick, increment the offset by 1, producing smooth motion.
 *  When a new serverTicker arrives, reset the offset to 0,
 *  re-anchoring at the new real value, then resume incrementing.
 *
 * Entries that are not queried for TTL_TICKS client ticks are discarded.
 */
public final class ClientTickTracker {
    private ClientTickTracker() {}

    private static class Entry {
        int lastServerTicker;
        int clientOffsetTicks;
        int inactivityTicks;
    }

    /**
     * Keyed by pos.method_10063(). Entries are created only by getSmoothTicker and removed only by
     * the tick handler or clear.
     */
    private static final Map<Long, Entry> DATA = new HashMap<>();
    private static final int TTL_TICKS = 600; // 30 seconds
    public static final int MAX_DRIFT_TICKS = 40; // 2 sec at 20 tps
    private static long globalTicks = 0;

    public static long getGlobalTicks() { return globalTicks; }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // While method_1493 is true (paused), nothing advances: no global tick, no offsets, no
            // inactivity and no learner pruning.
            if (client.method_1493()) return;
            globalTicks++;
            RemoteScheduleLearner.tick();

            Iterator<Map.Entry<Long, Entry>> it = DATA.entrySet().iterator();
            while (it.hasNext()) {
                Entry e = it.next().getValue();
                e.clientOffsetTicks++;
                e.inactivityTicks++;
                // An entry is removed on the 601st consecutive tick without a getSmoothTicker
                // call.
                if (e.inactivityTicks > TTL_TICKS) it.remove();
            }
        });
    }

    /**
     * Returns a per-intersection smoothed tick value.
     *
     * On new server value → anchor immediately (offset = 0, return serverTicker).
     * Otherwise → return lastServerTicker + offset, the offset being advanced once per client tick.
     */
    public static int getSmoothTicker(class_2338 pos, int serverTicker) {
        final class_310 mc = class_310.method_1551();
        // While paused the raw value is returned, and no entry is created or refreshed.
        if (mc.method_1493()) return serverTicker;

        long key = pos.method_10063();
        Entry e = DATA.get(key);
        if (e == null) {
            e = new Entry();
            e.lastServerTicker = serverTicker;
            e.clientOffsetTicks = 0;
            e.inactivityTicks = 0;
            DATA.put(key, e);
            return serverTicker;
        }

        e.inactivityTicks = 0;
        // Only a changed value re-anchors. Example: anchored at 100, three ticks later this
        // returns 103; a new value of 120 returns 120 and counts on from there.
        if (serverTicker != e.lastServerTicker) {
            e.lastServerTicker = serverTicker;
            e.clientOffsetTicks = 0;
        }
        return e.lastServerTicker + e.clientOffsetTicks;
    }

    /**
     * Returns whether the displayed value should be treated as stale, which is the case while the game is paused.
     */
    public static boolean isStale(class_2338 pos, int serverTicker) {
        return class_310.method_1551().method_1493();
    }

    public static void clear() { DATA.clear(); }
}
