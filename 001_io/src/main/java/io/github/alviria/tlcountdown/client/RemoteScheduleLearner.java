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
 * Learns the timing schedule of traffic lights by observing their color
 * pattern over time, so a countdown can be shown for them.
 *
 * <p><b>Strategy:</b> observe the color pattern over time.  When the first
 * color set seen from its start repeats we have seen one full cycle, which is stored
 * together with the measured duration of each phase.</p>
 *
 * <p>Phase time is measured in the global ticks passed to
 * {@link #observe}; {@link #tick()} is called once per client tick from
 * {@link ClientTickTracker} to evict inactive entries.</p>
 */
public final class RemoteScheduleLearner {

	// Evict a learner that hasn't been fed for this many ticks.
	private static final int TTL_TICKS = 20 * 300; // 5 minutes

	// Number of consistent cycle observations needed before trusting a cycle.
	private static final int REQUIRED_CYCLES = 1;

	/**
	 * One State per packed block position; a State lives until tick() evicts it or clear() runs.
	 */
	private static final Map<Long, State> STATES = new HashMap<>();

	// ── inner types ─────────────────────────────────────────────────────────

	/** One phase (a unique color set) within a learned cycle. */
	private static class Phase {
		final Set<TrafficLightColor> colors;
		int durationTicks; // measured in client ticks

		Phase(Set<TrafficLightColor> colors) {
			this.colors        = colors;
			this.durationTicks = 0;
		}
	}

	private static class State {
		// Observation tracking
		Set<TrafficLightColor> currentColors       = null;
		/**
		 * -1 marks a phase whose start was not seen; such a phase is never added to
		 * observedPhases.
		 */
		int                    currentPhaseStartTick = 0;
		List<Phase>            observedPhases     = new ArrayList<>();

		// Learned (confirmed) cycle
		List<Phase> learnedCycle   = null;
		int         totalCycleTicks = 0;
		int         confirmedCycles = 0;

		// Housekeeping
		int inactivityTicks      = 0;

		// Render state
		int     currentLearnedPhaseIndex = -1;
		int     ticksIntoCurrentPhase    = 0;
		boolean wasLearnedBefore         = false;
	}

	// ── constructor ─────────────────────────────────────────────────────────

	private RemoteScheduleLearner() {}

	// ── public API ──────────────────────────────────────────────────────────

	/**
	 * Records one observation of the light's current color set at the given
	 * global tick.
	 */
	public static void observe(TrafficLightBlockEntity be, long globalTick) {
		long  key = be.method_11016().method_10063();
		State st  = STATES.computeIfAbsent(key, k -> new State());

		st.inactivityTicks = 0;

		// Copied into a new set, so stored phases and later comparisons use this snapshot's
		// contents.
		Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());

		// ── First ever observation for this block ────────────────────────
		if (st.currentColors == null) {
			st.currentColors         = nowColors;
			st.currentPhaseStartTick = -1; // seen partway: this phase's start is unknown
			return;
		}

		// ── Same phase, no transition ────────────────────────────────────
		if (nowColors.equals(st.currentColors)) return;

		// ── Phase transition detected ────────────────────────────────────
		int duration = (int)globalTick - st.currentPhaseStartTick;

		// Commit the completed phase to observed history, unless its start was not seen.
		Phase completed  = new Phase(st.currentColors);
		// Example: a phase starts at tick 200 and the colors change at 260, giving a duration of
		// 60.
		completed.durationTicks = duration;
		// Only the phase seen partway at the first observation is dropped, since its length would
		// be wrong.
		if (st.currentPhaseStartTick != -1) st.observedPhases.add(completed);

		// Advance to the new phase.
		st.currentColors         = nowColors;
		// The new phase's start is known, so its duration is recorded at the next transition.
		st.currentPhaseStartTick = (int) globalTick;

		// Check whether we just returned to the start of a cycle.
		tryCloseCycle(st, nowColors);
	}

	/**
	 * If {@code newFirstColors} matches the first phase of {@code observedPhases}
	 * we have just closed a full cycle.  Compare it with what we already have:
	 * <ul>
	 *   <li>No learned cycle → accept it and set the confirmation counter to 1.</li>
	 *   <li>Matching cycle → increment confirmation and take the new timings.</li>
	 *   <li>Mismatching cycle with a counter above 1 → decrement the counter.</li>
	 *   <li>Mismatching cycle with a counter of 1 → replace it directly.</li>
	 * </ul>
	 */
	private static void tryCloseCycle(State st, Set<TrafficLightColor> newFirstColors) {
		// No fully measured phase exists yet, so nothing can close a cycle.
		if (st.observedPhases.isEmpty()) return;

		Set<TrafficLightColor> firstObserved = st.observedPhases.get(0).colors;
		// A cycle closes when the colors just entered equal the first recorded phase. Example: red
		// 100, green 80 and yellow 20 are recorded, then red returns, giving a 200-tick cycle.
		if (!newFirstColors.equals(firstObserved)) return; // phase is not the cycle start

		// Snapshot what we just saw.
		List<Phase> newCycle = new ArrayList<>(st.observedPhases);
		int newTotal = newCycle.stream().mapToInt(p -> p.durationTicks).sum();

		if (st.learnedCycle == null) {
			// First cycle ever — always accept and seed the counter.
			st.learnedCycle    = newCycle;
			st.totalCycleTicks = newTotal;
			st.confirmedCycles = 1;
		} else if (cyclesMatch(st.learnedCycle, newCycle)) {
			// Matches what we already trust — just strengthen confidence.
			st.confirmedCycles++;
			// Matching cycles still take the newest timings, so small per-phase drift is followed.
			st.learnedCycle    = newCycle;
			st.totalCycleTicks = newTotal;
		} else {
			// Mismatch — weaken confidence; once the counter is down to 1,
			// the new schedule is accepted below.
			if (st.confirmedCycles > 1) {
				// Decrementing only above 1 means the counter never falls below REQUIRED_CYCLES,
				// so the old cycle stays usable.
				st.confirmedCycles--;
			} else {
				// Counter is at 1: accept the different schedule as the new
				// reality and start fresh.
				st.learnedCycle    = newCycle;
				st.totalCycleTicks = newTotal;
				st.confirmedCycles = 1;
			}
		}

		// Reset for the next cycle.
		st.observedPhases.clear();
		// After any close, learnedCycle is non-null and the counter is at least 1, so this always
		// clears the flag set by resetLearning.
		if (st.learnedCycle != null && st.confirmedCycles >= REQUIRED_CYCLES) {
			st.wasLearnedBefore = false;
		}
	}

	/** Two phase lists match if they have the same color sets and duration within 5 ticks. */
	private static boolean cyclesMatch(List<Phase> a, List<Phase> b) {
		// Phases are compared by position, so the same phases in a rotated order do not match.
		if (a.size() != b.size()) return false;
		for (int i = 0; i < a.size(); i++) {
			if (!a.get(i).colors.equals(b.get(i).colors)) return false;
			// The tolerance is inclusive: durations 60 and 65 match, but 60 and 66 do not.
			if (Math.abs(a.get(i).durationTicks - b.get(i).durationTicks) > 5) return false;
		}
		return true;
	}

	/**
	 * Returns the learned remaining ticks for this block, computed from
	 * {@code globalTick} against the start tick of the current phase.
	 * Returns {@code -1} if not yet learned, the current color set is not part
	 * of the learned cycle, or the phase has overrun its learned duration.
	 */
	public static int getRemainingTicks(TrafficLightBlockEntity be, long globalTick) {
		long  key = be.method_11016().method_10063();
		State st  = STATES.get(key);
		if (st == null)                   return -1;
		if (st.learnedCycle == null
				|| st.confirmedCycles < REQUIRED_CYCLES) return -1;

		Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());
		// Measured from the latest transition seen by observe. Example: a phase learned as 100
		// ticks, 30 ticks in, leaves 70.
		int ticksIntoPhase = (int)globalTick - st.currentPhaseStartTick;

		// The first phase with matching colors wins, so a color set that appears twice in a cycle
		// always resolves to its first occurrence.
		for (Phase p : st.learnedCycle) {
			if (p.colors.equals(nowColors)) {
				int remaining = p.durationTicks - ticksIntoPhase;
				if (remaining < 0) return -1;
				return remaining;
			}
		}
		return -1;
	}

	/** Returns the learned total duration (in client ticks) of the current phase,
	 *  or 0 if it is not known. */
	public static int getCurrentPhaseTotalTicks(TrafficLightBlockEntity be) {
		long  key = be.method_11016().method_10063();
		State st  = STATES.get(key);
		// Unlike getRemainingTicks, this does not check confirmedCycles against REQUIRED_CYCLES.
		if (st == null || st.learnedCycle == null) return 0;

		Set<TrafficLightColor> nowColors = new HashSet<>(be.getEnabledColors());
		for (Phase p : st.learnedCycle) {
			if (p.colors.equals(nowColors)) return p.durationTicks;
		}
		return 0;
	}

	/**
	 * Called once per client tick from {@link ClientTickTracker#init()}.
	 * Ages all entries and evicts inactive ones.
	 */
	public static void tick() {
		Iterator<Map.Entry<Long, State>> it = STATES.entrySet().iterator();
		while (it.hasNext()) {
			State s = it.next().getValue();
			s.inactivityTicks++;
			// 6000 ticks without observe() removes the whole state, including any learned cycle.
			if (s.inactivityTicks > TTL_TICKS) { it.remove(); }
		}
	}

	/**
	 * Wipe the current confirmed cycle, forcing relearning.
	 * Use this when the traffic light schedule has changed and the stale
	 * cycle would produce incorrect countdowns.
	 */
	public static void resetLearning(TrafficLightBlockEntity be) {
		State st = STATES.get(be.method_11016().method_10063());
		if (st != null) {
			// currentColors and the phase start are kept, so the next transition records a fully
			// measured phase.
			st.learnedCycle    = null;
			st.confirmedCycles = 0;
			st.observedPhases.clear();
			st.wasLearnedBefore = true;
		}
	}

	/** Returns {@code true} once a cycle has been learned. */
	public static boolean hasLearnedCycle(TrafficLightBlockEntity be) {
		State st = STATES.get(be.method_11016().method_10063());
		return st != null && st.learnedCycle != null;
	}

	/**
	 * Returns {@code true} while a state exists for this light but no cycle
	 * is currently learned.
	 */
	public static boolean isRelearning(TrafficLightBlockEntity be) {
		State st = STATES.get(be.method_11016().method_10063());
		// Also true right after the first observation, before any cycle has closed.
		return st != null && st.learnedCycle == null;
	}

	public static void clear() { STATES.clear(); }
}
