package io.github.alviria.tlcountdown.client;

import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;
import de.mrjulsen.trafficcraft.data.TrafficLightScheduleEntryData;

import io.github.alviria.tlcountdown.mixin.TrafficLightBlockEntityAccessor;

/**
 * Pure, renderer-free computation of traffic-light countdown timers.
 */
public final class TimerCalculator {
    private TimerCalculator() {}

    /**
     * Returns the traffic light's remaining ticks of the CURRENT schedule phase.
     *
     * @return remaining ticks in the current phase, or -1 if the traffic light is in a state where no counter makes sense
     */
    public static int getRemainingTicks(TrafficLightBlockEntity be) {
        if (be == null) return -1;

        // If the TrafficLight is not running
        if (!be.isRunning()) return -1;

        // A countdown is only shown for lights using their own schedule
        if (be.getControlType() != TrafficLightControlType.OWN_SCHEDULE) return -1;

        // Obtain schedule information
        TrafficLightSchedule schedule = be.getSchedule();
        if (schedule == null) return -1;

        int total = schedule.getTotalDurationTicks();
        // remainingForTicker repeats these checks, so it can be called on its own.
        if (total <= 0) return -1;

        // Raw ticker read through the accessor mixin.
        int ticker = ((TrafficLightBlockEntityAccessor) be).tlcountdown$getTicker();

        return remainingForTicker(schedule, ticker);
    }

    /**
     * Walks {@code schedule} to find the current phase for {@code ticker} and returns how many ticks remain in it.
     */
    public static int remainingForTicker(TrafficLightSchedule schedule, int ticker) {
        if (schedule == null) return -1;
        int total = schedule.getTotalDurationTicks();
        if (total <= 0) return -1;

        // Looping schedules wrap, negative tickers included; other schedules clamp the ticker to
        // 0..total.
        int normalized = schedule.isLoop() ? Math.floorMod(ticker, total)
                : Math.min(Math.max(ticker, 0), total);

        int keyTime = 0;
        // Example: entries of 100, 60 and 40 (total 200), looping, with ticker 230, normalize to
        // 30 and leave 70.
        for (TrafficLightScheduleEntryData entry : schedule.getEntries()) {
            keyTime += entry.getDurationTicks();
            if (normalized < keyTime) {
                return keyTime - normalized;
            }
        }
        // Reached when a non-looping ticker is at or past total, or when the entries sum to less
        // than total.
        return -1;
    }

    /**
     * Converts a remaining-ticks value to whole seconds
     */
    public static int ticksToDisplaySeconds(int ticks) {
        // 20 ticks per second, rounded up: 1 gives 1, 20 gives 1, 21 gives 2.
        if (ticks <= 0) return 0;
        // Round up
        return (ticks + 19) / 20;
    }
}
