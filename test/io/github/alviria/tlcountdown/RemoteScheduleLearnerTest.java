/*
 * Checks that RemoteScheduleLearner forgets a REMOTE-controlled light once 6000 client ticks pass
 * without that light ticking. At 20 ticks a second, that is 5 minutes.
 */
package io.github.alviria.tlcountdown;

import static de.mrjulsen.trafficcraft.block.data.TrafficLightControlType.REMOTE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;
import io.github.alviria.tlcountdown.example.ExampleHost;

import org.junit.jupiter.api.Test;

class RemoteScheduleLearnerTest {

    @Test
    void forgetsALightNotSeenFor5Minutes() throws Exception {
        ExampleHost.start();
        ExampleHost host = new ExampleHost(REMOTE, 2, 0, "GREEN:100", "RED:120");
        // 321 ticks span more than one 220-tick green-plus-red cycle, so the learner has seen each
        // phase whole.
        for (int t = 0; t <= 320; t++) host.tick();
        assertEquals(120, RemoteScheduleLearner.getCurrentPhaseTotalTicks(host.light));

        for (int t = 0; t < 6000; t++) ExampleHost.clientTick();
        assertEquals(120, RemoteScheduleLearner.getCurrentPhaseTotalTicks(host.light));
        // Exactly 6000 idle ticks keep the learned 120; the 6001st drops it, and the learner then
        // reports 0.
        ExampleHost.clientTick();
        assertEquals(0, RemoteScheduleLearner.getCurrentPhaseTotalTicks(host.light));
    }
}
