package io.github.alviria.tlcountdown.client;

import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Observes phase transitions on a traffic light the player cannot directly open and
 * builds up a model of its schedule over time. Once it has observed a full cycle
 * the model can estimate how long the current phase will still last, allowing
 * countdown timers to be displayed even for remote lights.
 */
public final class RemoteScheduleLearner {
    private RemoteScheduleLearner() {}

    /* If a light has not been observed for this long its schedule state is discarded. */
    private static final int TTL_TICKS = 6000; // 5 minutes

    /** The minimum number of complete cycles that must be observed before estimated timers are shown. */
    private static final int REQUIRED_CYCLES = 1;

    private static class State {
        /* Used to compare colors before and after each phase transition so only meaningful changes are recorded */
        Set<TrafficLightColor> currentColors = null;
        /**
         * -1 marks a phase whose start was not seen. Such a phase is never recorded.
         */
        int currentPhaseStartTick = 0;

        /* Phases completed since the last closed cycle. Cleared once a complete cycle is detected. */
        List<Phase> observedPhases = new ArrayList<>();

        /* The full cycle model built from observations. */
        List<Phase> learnedCycle = null;
        /**
         * Always the sum of the learnedCycle durations.
         */
        int totalCycleTicks = 0;
        int confirmedCycles = 0;

        int inactivityTicks = 0;

        int currentLearnedPhaseIndex = -1;
        int ticksIntoCurrentPhase = 0;
    }

    private static class Phase {
        final Set<TrafficLightColor> colors;
        int durationTicks;

        Phase(Set<TrafficLightColor> colors) {
            this.colors = colors;
            this.durationTicks = 0;
        }
    }

    /* Learning state stored per block position. */
    private static final Map<Long, State> STATES = new HashMap<>();

    /* On first encounter the current colors are recorded; that phase's start was not seen, so it is not timed.
     * On subsequent calls a color change closes the current phase, then cycle detection runs.
     */
    public static void observe(TrafficLightBlockEntity be, long globalTick) {
        long key = be.method_11016().method_10063();
        State st = STATES.computeIfAbsent(key, k -> new State());
        st.inactivityTicks = 0;

        // Copied into a HashSet so that equality compares set contents.
        Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());

        if (st.currentColors == null) {
            // Initial observation, we just record opening phase and return.
            // The currently active phase has unknown start and remaining duration.
            st.currentColors = nowColors;
            st.currentPhaseStartTick = -1;
            return;
        }

        // The colors are unchanged, so there is nothing to record; inactivity was already reset.
        if (nowColors.equals(st.currentColors)) return;

        // Phase changed. Calculate how long this phase lasted
        int duration = (int) globalTick - st.currentPhaseStartTick;
        Phase completed = new Phase(st.currentColors);
        completed.durationTicks = duration;
        if (st.currentPhaseStartTick != -1) st.observedPhases.add(completed); // a phase seen from its start only

        // Start timing the new phase.
        st.currentColors = nowColors;
        st.currentPhaseStartTick = (int) globalTick;

        // New phase may be first phase of the next cycle, check.
        tryCloseCycle(st, nowColors);
    }

    /**
     * Checks whether the observed phase sequence just completed a full schedule using the first color seen from its phase start.
     */
    private static void tryCloseCycle(State st, Set<TrafficLightColor> newFirstColors) {
        if (st.observedPhases.isEmpty()) return;

        // The cycle closes when the newly started phase has the same colors as the first timed
        // phase. Example: timed green 200, yellow 40 and red 160, followed by green again, give a
        // 400-tick cycle. A color set that appears twice in a schedule closes the cycle at its
        // second start.
        Set<TrafficLightColor> firstObserved = st.observedPhases.get(0).colors;
        if (!newFirstColors.equals(firstObserved)) {
            // Not back to the first phase yet, keep collecting.
            return;
        }

        // We have a complete cycle.
        List<Phase> newCycle = new ArrayList<>(st.observedPhases);
        int newTotal = newCycle.stream().mapToInt(p -> p.durationTicks).sum();

        if (st.learnedCycle == null) {
            // First complete cycle observed.
            st.learnedCycle = newCycle;
            st.totalCycleTicks = newTotal;
            st.confirmedCycles = 1;
        } else if (cyclesMatch(st.learnedCycle, newCycle)) {
            // Within tolerance: the cycle is counted and the newest durations are kept, so each
            // cycle is compared with the one before it.
            st.confirmedCycles++;
            st.learnedCycle = newCycle; // Update with latest observed durations
            st.totalCycleTicks = newTotal;
        } else {
            // Successive cycle does not match, reset to the new observation.
            st.learnedCycle = newCycle;
            st.totalCycleTicks = newTotal;
            st.confirmedCycles = 1;
        }

        st.observedPhases.clear();
    }

    /**
     * Two cycles match if they represent the same sequence of colour sets and every
     * phase duration is within 2 ticks of each other.
     */
    private static boolean cyclesMatch(List<Phase> a, List<Phase> b) {
        // The cycles must have the same length and color order, and each duration must be within 2
        // ticks. Any difference makes the caller reset confirmedCycles to 1.
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).colors.equals(b.get(i).colors)) return false;
            if (Math.abs(a.get(i).durationTicks - b.get(i).durationTicks) > 2) return false;
        }
        return true;
    }

    /**
     * Returns the estimated remaining ticks in the current phase, or -1 if there isn't enough data
     * to make an estimate or the learned duration of the current phase has already elapsed.
     * Currently it iterates through the learned cycle to find the matching phase instead of keeping track of it.
     * @param be         the block entity being queried
     * @param globalTick the current global client tick from {@link ClientTickTracker#getGlobalTicks()}
     */
    public static int getRemainingTicks(TrafficLightBlockEntity be, long globalTick) {
        long key = be.method_11016().method_10063();
        State st = STATES.get(key);
        if (st == null) return -1;
        // With REQUIRED_CYCLES at 1, the first closed cycle is enough.
        if (st.learnedCycle == null || st.confirmedCycles < REQUIRED_CYCLES) return -1;

        // Which phase are we currently in?
        Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());
        // A learned cycle implies at least one observed transition, so currentPhaseStartTick is a
        // real tick here, not -1.
        int ticksIntoPhase = (int) globalTick - st.currentPhaseStartTick;

        // The first learned phase with these colors is used. Example: red learned at 160 ticks,
        // 100 ticks in, leaves 60.
        for (Phase p : st.learnedCycle) {
            if (p.colors.equals(nowColors)) {
                int remaining = p.durationTicks - ticksIntoPhase;

                // If remaining time is negative, return -1 instead of showing "0s".
                if (remaining < 0) {
                    return -1;
                }

                return remaining;
            }
        }

        return -1; // Didn't find matching color combination in cycle.
    }


    /**
     * Returns the learned total duration of the current phase in ticks, or 0 if not yet known.
     */
    public static int getCurrentPhaseTotalTicks(TrafficLightBlockEntity be) {
        long key = be.method_11016().method_10063();
        State st = STATES.get(key);
        // Unlike getRemainingTicks, this does not check confirmedCycles.
        if (st == null || st.learnedCycle == null) return 0;
        Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());
        for (Phase p : st.learnedCycle) {
            if (p.colors.equals(nowColors)) return p.durationTicks;
        }
        return 0;
    }


    /** Called once per client tick. Advances each state's inactivity counter and prunes stale entries. */
    public static void tick() {
        Iterator<Map.Entry<Long, State>> it = STATES.entrySet().iterator();
        while (it.hasNext()) {
            State s = it.next().getValue();
            // Only unpaused client ticks are counted, so the TTL is 6000 of those. observe resets
            // the counter.
            s.inactivityTicks++;
            if (s.inactivityTicks > TTL_TICKS) it.remove();
        }
    }

    public static void clear() { STATES.clear(); }
}
