/*
 * Uses the same remote-light setup as the countdown test. Here a light not yet learned draws no
 * vertices at all, and the learner's count of confirmed cycles is read from its private state by
 * reflection.
 */
package io.github.alviria.tlcountdown;

import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.GREEN;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.RED;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightControlType.OWN_SCHEDULE;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightControlType.REMOTE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.alviria.tlcountdown.client.ActivePhase;
import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;
import io.github.alviria.tlcountdown.example.ExampleHost;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.class_4588;

import org.junit.jupiter.api.Test;

class RemoteCountdownTest {

    @Test
    void drawsNothingUntilOneCycleWasSeenFromAPhaseStartThenTheSecondsLeft() throws Exception {
        ExampleHost.start();
        ExampleHost host = new ExampleHost(REMOTE, 2, 30, "GREEN:100", "RED:120"); // first seen 30 ticks into green
        // 290 ticks take the ticker from 30 to 319, and every frame in that span must have no
        // vertices, not even a marker.
        for (int t = 0; t < 290; t++) assertTrue(host.tick().vertices.isEmpty());
        // red starts again: 120 ticks left, drawn as an own-schedule light's 120 ticks left are
        ExampleHost sameTimeLeft = new ExampleHost(OWN_SCHEDULE, 2, 320, "GREEN:100", "RED:120");
        class_4588 drawn = host.tick();
        assertEquals(ActivePhase.RED, ExampleHost.colour(drawn));
        assertEquals(ExampleHost.picture(sameTimeLeft.tick()), ExampleHost.picture(drawn));
    }

    @Test
    void cyclesMatchWithin2Ticks() throws Exception {
        ExampleHost.Light be = new ExampleHost(REMOTE, 2, 0, "GREEN:100", "RED:120").light;
        // first seen partway through green, then green lasts 100, then 102, then 105
        int[] changes = { 50, 100, 220, 320, 440, 542, 662, 767 };
        // Green from 220 to 320 gives the first count. Green from 440 to 542 lasts 102, within 2
        // of 100, so the count rises to 2. Green from 662 to 767 lasts 105, more than 2 off, so it
        // falls to 1.
        int[] confirmed = { 0, 0, 0, 1, 1, 2, 2, 1 };
        for (int i = 0; i < changes.length; i++) {
            be.setEnabledColors(i % 2 == 0 ? GREEN : RED);
            RemoteScheduleLearner.observe(be, changes[i]);
            assertEquals(confirmed[i], confirmedCycles(be), "after change " + i);
        }
    }

    /**
     * Reads STATES, a static map keyed by the light's packed position, then the confirmedCycles
     * int of that light's entry. Renaming either field makes getDeclaredField throw here.
     */
    private static int confirmedCycles(ExampleHost.Light be) throws ReflectiveOperationException {
        Field states = RemoteScheduleLearner.class.getDeclaredField("STATES");
        states.setAccessible(true);
        Object state = ((Map<?, ?>) states.get(null)).get(be.method_11016().method_10063());
        Field confirmed = state.getClass().getDeclaredField("confirmedCycles");
        confirmed.setAccessible(true);
        return confirmed.getInt(state);
    }
}
