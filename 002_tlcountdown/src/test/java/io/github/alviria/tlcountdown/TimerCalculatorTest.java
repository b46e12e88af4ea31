/*
 * Checks TimerCalculator's tick arithmetic on a two-entry schedule of 100 and 50 ticks, 150 in
 * all.
 */
package io.github.alviria.tlcountdown;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;
import de.mrjulsen.trafficcraft.data.TrafficLightScheduleEntryData;

import io.github.alviria.tlcountdown.client.TimerCalculator;

import java.util.List;

import org.junit.jupiter.api.Test;

class TimerCalculatorTest {
    static final List<TrafficLightScheduleEntryData> ENTRIES =
            List.of(new TrafficLightScheduleEntryData(100), new TrafficLightScheduleEntryData(50));

    @Test
    void aLoopingScheduleWrapsAndOneThatDoesNotLoopEnds() {
        // When looping, 160 mod 150 is 10, which is 10 ticks into the first entry and leaves 90.
        assertEquals(90, TimerCalculator.remainingForTicker(new TrafficLightSchedule(ENTRIES, true), 160));
        // When not looping, 160 is past the 150-tick end, which gives -1.
        assertEquals(-1, TimerCalculator.remainingForTicker(new TrafficLightSchedule(ENTRIES, false), 160));
        // 110 is 10 ticks into the 50-tick second entry, leaving 40.
        assertEquals(40, TimerCalculator.remainingForTicker(new TrafficLightSchedule(ENTRIES, false), 110));
    }

    @Test
    void ticksRoundUpToWholeSeconds() {
        // Seconds are ticks over 20 rounded up: 20 is exactly 1, and one tick more makes 2.
        assertEquals(0, TimerCalculator.ticksToDisplaySeconds(0));
        assertEquals(1, TimerCalculator.ticksToDisplaySeconds(20));
        assertEquals(2, TimerCalculator.ticksToDisplaySeconds(21));
    }
}
