/*
 * Checks the countdown drawn for a light on its own schedule. Each test builds an ExampleHost from
 * a control type, two numbers and colour:ticks phases, ticks it, and reads the vertices it
 * returns. ExampleHost.picture turns those vertices into a # picture that is compared with the
 * digit art. ExampleHost.colour and the first vertex's y show the colour and the slot the digits
 * sit on. The global tick count and the paused flag are shared, so the blink test aligns to the
 * tick count and restores the pause in finally.
 */
package io.github.alviria.tlcountdown;

import static de.mrjulsen.trafficcraft.block.data.TrafficLightControlType.OWN_SCHEDULE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.alviria.tlcountdown.client.ActivePhase;
import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.example.ExampleHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_4588;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OwnScheduleCountdownTest {
    /**
     * Digits 0 and 8 side by side; the middle row is the only one where they differ, since the 0
     * has no middle bar.
     */
    static final String ZERO_EIGHT = """
            #######  #######
            ##   ##  ##   ##
            ##   ##  ##   ##
                     #######
            ##   ##  ##   ##
            ##   ##  ##   ##
            #######  #######
            """;
    /**
     * Digits 9 and 9; rows five and six hold only the right bars, because a 9 has no lower left
     * bar.
     */
    static final String NINETY_NINE = """
            #######  #######
            ##   ##  ##   ##
            ##   ##  ##   ##
            #######  #######
                 ##       ##
                 ##       ##
            #######  #######
            """;

    @BeforeAll
    static void start() throws Exception {
        ExampleHost.start();
    }

    @Test
    void showsTheSecondsLeftOnTheYellowSlotOrTheUnlitSlotInThePhaseColour() {
        class_4588 drawn = new ExampleHost(OWN_SCHEDULE, 3, 50, "GREEN:200", "YELLOW:40", "RED:200").tick();
        assertEquals(ZERO_EIGHT, ExampleHost.picture(drawn));
        assertEquals(ActivePhase.GREEN, ExampleHost.colour(drawn));
        assertEquals(7.1f, drawn.vertices.get(0).pos.y, 1e-3f); // top of slot 1, the yellow one

        // With two lights there is no yellow slot, so the same 08 moves to slot 0, whose top is 5
        // units lower in y than slot 1 (2.1 against 7.1).
        drawn = new ExampleHost(OWN_SCHEDULE, 2, 50, "GREEN:200", "RED:200").tick();
        assertEquals(ZERO_EIGHT, ExampleHost.picture(drawn));
        assertEquals(2.1f, drawn.vertices.get(0).pos.y, 1e-3f); // top of slot 0, the unlit red one
    }

    @Test
    void drawsNothingForAPhaseUnder60TicksAStoppedLightOrASingleLight() {
        // 59 and 60 ticks sit either side of the cutoff, so one tick less draws no vertex at all.
        assertTrue(new ExampleHost(OWN_SCHEDULE, 3, 0, "GREEN:59", "RED:200").tick().vertices.isEmpty());
        assertFalse(new ExampleHost(OWN_SCHEDULE, 3, 0, "GREEN:60", "RED:200").tick().vertices.isEmpty());
        // A second argument of 1 is the single-light case from the test name.
        assertTrue(new ExampleHost(OWN_SCHEDULE, 1, 0, "GREEN:200", "RED:200").tick().vertices.isEmpty());

        ExampleHost stopped = new ExampleHost(OWN_SCHEDULE, 3, 0, "GREEN:200", "RED:200");
        stopped.light.setRunning(false);
        assertTrue(stopped.tick().vertices.isEmpty());
    }

    @Test
    void over99SecondsBlinks99AndAPausedGameShowsADash() {
        // 2400 ticks is past 99 seconds, so of any 20 consecutive ticks, 10 draw 99 and 10 draw an
        // empty picture.
        ExampleHost host = new ExampleHost(OWN_SCHEDULE, 3, 0, "GREEN:2400", "RED:2400");
        List<String> frames = new ArrayList<>();
        for (int t = 0; t < 20; t++) frames.add(ExampleHost.picture(host.tick()));
        assertEquals(10, frames.stream().filter(NINETY_NINE::equals).count());
        assertEquals(10, frames.stream().filter(""::equals).count());

        while (ClientTickTracker.getGlobalTicks() % 20 >= 10) host.tick();
        // The loop above leaves getGlobalTicks() % 20 below 10 before pausing. The dash then shows
        // as a single row holding two middle bars.
        class_310.method_1551().setPaused(true);
        try {
            assertEquals("#######  #######\n", ExampleHost.picture(host.tick()));
        } finally {
            // Unpausing in finally keeps the shared client from staying paused for later tests,
            // even when the assertion fails.
            class_310.method_1551().setPaused(false);
        }
    }
}
