/*
 * Drives a two-light remote light through ExampleHost and checks the countdown the mod draws for
 * it. It also feeds chosen colour changes straight to RemoteScheduleLearner and checks what length
 * it learns for green.
 */
package io.github.alviria.tlcountdown;

import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.GREEN;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightColor.RED;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightControlType.OWN_SCHEDULE;
import static de.mrjulsen.trafficcraft.block.data.TrafficLightControlType.REMOTE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.alviria.tlcountdown.client.ActivePhase;
import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;
import io.github.alviria.tlcountdown.example.ExampleHost;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_4588;

import org.junit.jupiter.api.Test;

class RemoteCountdownTest {

    @Test
    void blinksTheStaleMarkerUntilOneCycleWasSeenFromAPhaseStartThenTheSecondsLeft() throws Exception {
        ExampleHost.start();
        // Green 100 and red 120 make a 220-tick cycle: green ends at ticker 100, red runs to 220,
        // and green runs again to 320.
        ExampleHost host = new ExampleHost(REMOTE, 2, 30, "GREEN:100", "RED:120"); // first seen 30 ticks into green
        Set<String> frames = new TreeSet<>();
        // 290 ticks take the ticker from 30 to 319, just short of the red that starts at 320, a
        // full cycle after the red start at 100.
        for (int t = 0; t < 290; t++) frames.add(ExampleHost.picture(host.tick()));
        // The TreeSet keeps only distinct pictures, so this proves every frame was either blank or
        // the one-row marker.
        assertEquals(Set.of("", "#######  #######\n"), frames);
        // red starts again: 120 ticks left, drawn as an own-schedule light's 120 ticks left are
        ExampleHost sameTimeLeft = new ExampleHost(OWN_SCHEDULE, 2, 320, "GREEN:100", "RED:120");
        class_4588 drawn = host.tick();
        assertEquals(ActivePhase.RED, ExampleHost.colour(drawn));
        assertEquals(ExampleHost.picture(sameTimeLeft.tick()), ExampleHost.picture(drawn));
    }

    @Test
    void cyclesMatchWithin5TicksAndADifferingCycleLowersTheConfidenceOrReplacesIt() {
        ExampleHost.Light be = new ExampleHost(REMOTE, 2, 0, "GREEN:100", "RED:120").light;
        // first seen partway through green, then green lasts 100, then 105 (a match: seen twice),
        // then 111 (lowers it to once), then 111 (replaces it)
        int[] changes = { 50, 100, 220, 320, 440, 545, 665, 776, 896, 1007 };
        // 105 is 5 off 100, a match. 111 is 6 off 105, so the first 111 leaves 105 in place and
        // only the second replaces it.
        int[] learnedGreen = { 0, 0, 0, 100, 100, 105, 105, 105, 105, 111 };
        for (int i = 0; i < changes.length; i++) {
            // Even changes turn green on and odd ones red, so 220 to 320 and 440 to 545 are whole
            // greens of 100 and 105 ticks.
            be.setEnabledColors(i % 2 == 0 ? GREEN : RED);
            RemoteScheduleLearner.observe(be, changes[i]);
            // Reset to green so the lookup reads green's learned length even right after a change
            // to red.
            be.setEnabledColors(GREEN);
            assertEquals(learnedGreen[i], RemoteScheduleLearner.getCurrentPhaseTotalTicks(be), "after change " + i);
        }
    }
}
