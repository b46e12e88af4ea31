/*
 * Hooks the start of the traffic light renderer's block rendering to draw a countdown number on
 * one lamp slot of the light. Lights on their own schedule use the server ticker, adjusted per
 * frame by the client tick tracker, and the schedule gives both the remaining ticks and the
 * current phase length. Remote-controlled lights are reported to the schedule learner on every
 * render, and the learner then answers the same two questions. Both paths share the same gates: at
 * least one second left, a phase of at least 60 ticks, and a red or green phase. They also share
 * the same slot choice, which the stale-marker path uses too.
 */
package io.github.alviria.tlcountdown.mixin;

import de.mrjulsen.mcdragonlib.client.ber.BERGraphics;
import de.mrjulsen.trafficcraft.block.TrafficLightBlock;
import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.data.TrafficLightControlType;
import de.mrjulsen.trafficcraft.block.data.TrafficLightModel;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;
import de.mrjulsen.trafficcraft.client.ber.TrafficLightBlockEntityRenderer;
import de.mrjulsen.trafficcraft.data.TrafficLightSchedule;
import de.mrjulsen.trafficcraft.data.TrafficLightScheduleEntryData;

import io.github.alviria.tlcountdown.client.ActivePhase;
import io.github.alviria.tlcountdown.client.ClientTickTracker;
import io.github.alviria.tlcountdown.client.CountdownTextRenderer;
import io.github.alviria.tlcountdown.client.RemoteScheduleLearner;
import io.github.alviria.tlcountdown.client.TimerCalculator;

import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TrafficLightBlockEntityRenderer.class)
public class TrafficLightRendererMixin {

    /**
     * Injecting at HEAD without cancelling draws the countdown alongside the normal rendering;
     * remap is off because the target method belongs to another mod.
     */
    @Inject(method = "renderBlock*", at = @At("HEAD"),
            remap = false)
    private void tlcountdown$drawCountdown(BERGraphics<TrafficLightBlockEntity> graphics, float partialTick, CallbackInfo ci) {
        TrafficLightBlockEntity be = graphics.blockEntity();
        if (be == null) return;

        class_2680 state = be.method_11010();
        TrafficLightModel model = state.method_11654(TrafficLightBlock.MODEL);
        int segments = model.getLightsCount();
        // Single-lamp models have no second slot to write on, so they are skipped.
        if (segments <= 1) return;

        TrafficLightControlType controlType = be.getControlType();
        int remaining;
        int currentPhaseTotal;

        // get remaining ticks (depending on control type)
        if (controlType == TrafficLightControlType.OWN_SCHEDULE) {
            if (!be.isRunning()) return;
            // The plain server-side check rejects a schedule with nothing left before any smoothed
            // value is worked out.
            if (TimerCalculator.getRemainingTicks(be) <= 0) return;
            int serverTicker = ((TrafficLightBlockEntityAccessor) be).tlcountdown$getTicker();
            // The tracker derives a per-frame ticker from the server value, keyed by block
            // position, so the number counts down between server updates.
            int smoothTicker = ClientTickTracker.getSmoothTicker(be.method_11016(), serverTicker);
            remaining = TimerCalculator.remainingForTicker(be.getSchedule(), smoothTicker);
            // The same smoothed ticker is used here so that the phase length and the remaining
            // count describe the same moment.
            currentPhaseTotal = getCurrentPhaseTotalTicks(be, smoothTicker);
        } else if (controlType == TrafficLightControlType.REMOTE) {
            long globalTick = ClientTickTracker.getGlobalTicks();
            // The light is reported before it is queried, so the query below sees this frame's
            // observation.
            RemoteScheduleLearner.observe(be, globalTick);
            remaining = RemoteScheduleLearner.getRemainingTicks(be, globalTick);

            // For remote mode, show a stale marker while the signal is relearning or not learned yet.
            if (RemoteScheduleLearner.isRelearning(be)
                    || (remaining == -1 && !RemoteScheduleLearner.hasLearnedCycle(be))) {
                showStale(graphics, be, segments);
                return;
            }
            // Small negative values just skip this frame; values below -20 ticks also clear the
            // learned state so it is learned again.
            if (remaining < 0) {
                if (remaining < -20) RemoteScheduleLearner.resetLearning(be);
                return;
            }
            currentPhaseTotal = RemoteScheduleLearner.getCurrentPhaseTotalTicks(be);
        } else {
            return;
        }

        // remaining active ticks (converted to seconds)
        if (remaining <= 0) return;
        // Checked again after conversion so that a result of zero seconds is never drawn.
        int seconds = TimerCalculator.ticksToDisplaySeconds(remaining);
        if (seconds <= 0) return;

        // skip further, if phase is too short
        if (currentPhaseTotal < 60) return;

        // Is the light actually showing a phase we want to count down?
        ActivePhase phase = ActivePhase.detect(be);
        if (phase != ActivePhase.RED && phase != ActivePhase.GREEN) return;

        // Determine whether the client data is considered stale
        boolean stale = ClientTickTracker.isStale(be.method_11016(), 0);

        // pick right slots (yellow for 3-light, the unlit slot for 2-light)
        int[] targetSlots = pickTargetSlots(be, segments);

        // An empty slot array means nothing is drawn.
        for (int slot : targetSlots) {
            CountdownTextRenderer.renderOnSlot(
                    graphics.poseStack(),
                    graphics.multiBufferSource(),
                    slot,
                    segments,
                    seconds,
                    stale,
                    phase.color,
                    graphics.packedLight(),
                    ClientTickTracker.getGlobalTicks()
            );
        }
    }

    /**
     * Returns the duration of the schedule entry that contains the ticker. For a looping schedule
     * the ticker is wrapped into [0, total); otherwise it is clamped to [0, total]. Entry
     * durations are then summed until the running end passes the ticker. Example: entries 100, 40
     * and 200 give a total of 340. A looping ticker of 400 wraps to 60, which falls in the first
     * entry, so 100 is returned. A ticker of 120 falls in the second entry, so 40 is returned. A
     * clamped ticker equal to the total matches no entry and yields 0, which the caller's 60-tick
     * check rejects.
     */
    private static int getCurrentPhaseTotalTicks(TrafficLightBlockEntity be, int ticker) {
        TrafficLightSchedule schedule = be.getSchedule();
        if (schedule == null) return 0;

        int total = schedule.getTotalDurationTicks();
        if (total <= 0) return 0;

        int normalized = schedule.isLoop() ? Math.floorMod(ticker, total) : Math.min(Math.max(ticker, 0), total);

        int keyTime = 0;
        for (TrafficLightScheduleEntryData entry : schedule.getEntries()) {
            int dur = entry.getDurationTicks();
            keyTime += dur;
            if (normalized < keyTime) return dur;
        }
        return 0;
    }

    /**
     * Decide on which slots to draw the countdown.
     *
     * <p>3-light : only the yellow slot (slot 1 if none is yellow).
     * <p>2-light : the first colored slot that is not lit, otherwise the last colored slot.
     * <p>Any other count : no slot.
     */
    private static int[] pickTargetSlots(TrafficLightBlockEntity be, int segments) {
        if (segments == 3) {
            // The loop is bounded by both the slot count and the lamp count, so a slot beyond the
            // model's lamps is never chosen.
            for (int i = 0; i < be.getColorSlotCount() && i < segments; i++) {
                TrafficLightColor c = be.getColorOfSlot(i);
                if (c != null && c.isSimilar(TrafficLightColor.YELLOW)) {
                    return new int[] { i };
                }
            }
            return new int[] { 1 }; // fallback
        }
        if (segments == 2) {
            int fallback = -1;
            for (int i = 0; i < be.getColorSlotCount() && i < segments; i++) {
                TrafficLightColor c = be.getColorOfSlot(i);
                // Slots with no color are never candidates, not even as the fallback.
                if (c == null || c == TrafficLightColor.NONE) continue;
                boolean lit = be.isColorEnabled(c, true);
                // An unlit colored slot is free to carry text, so the first one found wins.
                if (!lit) {
                    return new int[] { i };
                }
                // If every colored slot is lit, the last one seen is used.
                fallback = i;
            }
            return fallback >= 0 ? new int[] { fallback } : new int[0];
        }
        return new int[0];
    }

    /**
     * Shows a stale "0" on the target slots while the light shows red or green,
     * used when the remote signal has not been learned yet or is relearning.
     */
    private static void showStale(BERGraphics<TrafficLightBlockEntity> graphics,
                                  TrafficLightBlockEntity be, int segments) {
        // This path returns before the main phase check, so it repeats that check itself.
        ActivePhase stalePhase = ActivePhase.detect(be);
        if (stalePhase != ActivePhase.RED && stalePhase != ActivePhase.GREEN) return;

        int[] staleSlots = pickTargetSlots(be, segments);
        for (int slot : staleSlots) {
            // Zero seconds are drawn with the stale flag set, marking a value that is not yet
            // known.
            CountdownTextRenderer.renderOnSlot(graphics.poseStack(),
                    graphics.multiBufferSource(), slot, segments,
                    0, true, stalePhase.color,
                    graphics.packedLight(), ClientTickTracker.getGlobalTicks()
            );
        }
    }
}
