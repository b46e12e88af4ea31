/*
 * Checks that ClientTickTracker counts a position's ticker on by one per client tick between
 * server values, restarts from a changed value, and forgets an entry left unused too long.
 */
package io.github.alviria.tlcountdown;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.example.ExampleHost;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class ClientTickTrackerTest {

    @Test
    void runsOnBetweenSyncsReanchorsOnANewValueAndDropsAnEntryUnusedFor600Ticks() throws Exception {
        ExampleHost.start();
        // A negative x keeps this position apart from the lights ExampleHost places, whose x
        // counts up from 0.
        class_2338 pos = new class_2338(-1, 64, -1);
        assertEquals(100, ClientTickTracker.getSmoothTicker(pos, 100));
        ExampleHost.clientTick();
        ExampleHost.clientTick();
        assertEquals(102, ClientTickTracker.getSmoothTicker(pos, 100));
        assertEquals(120, ClientTickTracker.getSmoothTicker(pos, 120));

        for (int t = 0; t < 600; t++) ExampleHost.clientTick();
        // After 600 unused ticks the entry is kept, giving 120 plus 600. After 601 more it is
        // dropped, so the next call starts over at 120.
        assertEquals(720, ClientTickTracker.getSmoothTicker(pos, 120));
        for (int t = 0; t < 601; t++) ExampleHost.clientTick();
        assertEquals(120, ClientTickTracker.getSmoothTicker(pos, 120));
    }
}
