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
    void blinksTheStaleMarkerUntilOneCycleWasSeenThenTheSecondsLeft() throws Exception {
        ExampleHost.start();
        ExampleHost host = new ExampleHost(REMOTE, 2, 0, "GREEN:100", "RED:120");
        Set<String> frames = new TreeSet<>();
        for (int t = 0; t < 220; t++) frames.add(ExampleHost.picture(host.tick()));
        assertEquals(Set.of("", "#######  #######\n"), frames);
        // a new cycle starts: 100 ticks left, drawn as an own-schedule light's 100 ticks left are
        ExampleHost sameTimeLeft = new ExampleHost(OWN_SCHEDULE, 2, 0, "GREEN:100", "RED:120");
        class_4588 drawn = host.tick();
        assertEquals(ActivePhase.GREEN, ExampleHost.colour(drawn));
        assertEquals(ExampleHost.picture(sameTimeLeft.tick()), ExampleHost.picture(drawn));
    }

    @Test
    void cyclesMatchWithin5TicksAndADifferingCycleLowersTheConfidenceOrReplacesIt() {
        ExampleHost.Light be = new ExampleHost(REMOTE, 2, 0, "GREEN:100", "RED:120").light;
        // green lasts 100, then 105 (a match: seen twice), then 111 (lowers it to once), then 111 (replaces it)
        int[] changes = { 0, 100, 220, 325, 445, 556, 676, 787, 907 };
        int[] learnedGreen = { 0, 0, 100, 100, 105, 105, 105, 105, 111 };
        for (int i = 0; i < changes.length; i++) {
            be.setEnabledColors(i % 2 == 0 ? GREEN : RED);
            RemoteScheduleLearner.observe(be, changes[i]);
            be.setEnabledColors(GREEN);
            assertEquals(learnedGreen[i], RemoteScheduleLearner.getCurrentPhaseTotalTicks(be), "after change " + i);
        }
    }
}
