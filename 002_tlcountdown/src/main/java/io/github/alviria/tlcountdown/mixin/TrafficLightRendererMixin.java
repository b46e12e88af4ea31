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

/**
 * Injects at the head of the traffic light renderer's {@code renderBlock*}
 * method and draws the countdown text on the chosen signal light slot(s).
 */
@Mixin(TrafficLightBlockEntityRenderer.class)
public class TrafficLightRendererMixin {

    /**
     * Runs at the start of every render of the light. The callback is never cancelled, so the
     * renderer's own drawing still follows.
     */
    @Inject(method = "renderBlock*", at = @At("HEAD"), remap = false)
    private void tlcountdown$drawCountdown(
            BERGraphics<TrafficLightBlockEntity> graphics,
            float partialTick,
            CallbackInfo ci
    ) {
        TrafficLightBlockEntity be = graphics.blockEntity();
        if (be == null) return;

        class_2680 state = be.method_11010();
        TrafficLightModel model = state.method_11654(TrafficLightBlock.MODEL);
        int segments = model.getLightsCount();
        // Single-light models have no slot to show a countdown on.
        if (segments <= 1) return;

        // Pick the remaining-time source based on control mode.
        int remaining;
        int currentPhaseTotal;

        TrafficLightControlType mode = be.getControlType();
        if (mode == TrafficLightControlType.OWN_SCHEDULE) {
            if (!be.isRunning()) return;

            // Exits early on the block entity's own timing, before the smoothed values are
            // computed.
            if (TimerCalculator.getRemainingTicks(be) <= 0) return;

            // Both the remaining time and the current-phase duration come
            // from the smooth ticker, so they always describe the same phase.
            int ticker = ((TrafficLightBlockEntityAccessor) be).tlcountdown$getTicker();
            int smoothTicker = ClientTickTracker.getSmoothTicker(be.method_11016(), ticker);
            remaining = TimerCalculator.remainingForTicker(be.getSchedule(), smoothTicker);
            currentPhaseTotal = getCurrentPhaseTotalTicks(be, smoothTicker);
        } else if (mode == TrafficLightControlType.REMOTE) {
            // The schedule isn't visible on a REMOTE controller; use the
            // learner, which draws nothing until it knows the timing.
            long globalTick = ClientTickTracker.getGlobalTicks();
            // Observe runs before the queries, so they include this frame's observation.
            RemoteScheduleLearner.observe(be, globalTick);
            remaining = RemoteScheduleLearner.getRemainingTicks(be, globalTick);
            if (remaining <= 0) return;

            currentPhaseTotal = RemoteScheduleLearner.getCurrentPhaseTotalTicks(be);
        } else {
            return;
        }

        if (remaining <= 0) return;

        // If a positive tick count converts to 0 seconds, nothing is drawn.
        int seconds = TimerCalculator.ticksToDisplaySeconds(remaining);
        if (seconds <= 0) return;

        // Hide the countdown for phases shorter than 60 ticks.
        if (currentPhaseTotal < 60) return;

        // Only render during red or green.
        ActivePhase phase = ActivePhase.detect(be);
        if (phase != ActivePhase.RED && phase != ActivePhase.GREEN) return;

        // Staleness is passed on to the text renderer rather than hiding the countdown.
        boolean isStale = ClientTickTracker.isStale(be.method_11016(), 0);
        // The array may be empty, in which case the loop draws nothing.
        int[] targetSlots = pickTargetSlots(be, segments);
        for (int targetSlot : targetSlots) {
            CountdownTextRenderer.renderOnSlot(
                    graphics.poseStack(),
                    graphics.multiBufferSource(),
                    targetSlot,
                    segments,
                    seconds,
                    isStale,
                    phase.color,
                    graphics.packedLight(),
                    ClientTickTracker.getGlobalTicks()
            );
        }
    }

    /**
     * Which slot(s) should the countdown be drawn on? On a 3-segment model
     * it is the yellow slot (slot 1 if none is yellow). On a 2-segment model
     * it is the first colored slot that is currently unlit, otherwise the
     * last colored slot.
     */
    private static int[] pickTargetSlots(TrafficLightBlockEntity be, int segments) {
        if (segments == 3) {
            // Bounded by both counts, so a color list longer or shorter than the model never
            // indexes past either.
            for (int s = 0; s < be.getColorSlotCount() && s < segments; s++) {
                TrafficLightColor c = be.getColorOfSlot(s);
                if (c != null && c.isSimilar(TrafficLightColor.YELLOW)) return new int[] { s };
            }
            return new int[] { 1 };
        }
        if (segments == 2) {
            // Keeps the last colored slot for when every colored slot is lit. It stays -1 if all
            // slots are null or NONE, which gives an empty array.
            int fallback = -1;
            for (int s = 0; s < be.getColorSlotCount() && s < segments; s++) {
                TrafficLightColor c = be.getColorOfSlot(s);
                if (c == null || c == TrafficLightColor.NONE) continue;
                boolean isEnabled = be.isColorEnabled(c, true);
                if (!isEnabled) return new int[] { s };
                fallback = s;
            }
            return fallback >= 0 ? new int[] { fallback } : new int[0];
        }
        // Unknown model – draw nothing.
        return new int[0];
    }

    /**
     * Single-slot variant of {@link #pickTargetSlots}; returns -1 if no slot fits.
     */
    private static int pickTargetSlot(TrafficLightBlockEntity be, int segments) {
        if (segments == 3) {
            for (int s = 0; s < be.getColorSlotCount() && s < segments; s++) {
                TrafficLightColor c = be.getColorOfSlot(s);
                if (c != null && c.isSimilar(TrafficLightColor.YELLOW)) return s;
            }
            return 1;
        }
        if (segments == 2) {
            int fallback = -1;
            for (int s = 0; s < be.getColorSlotCount() && s < segments; s++) {
                TrafficLightColor c = be.getColorOfSlot(s);
                if (c == null || c == TrafficLightColor.NONE) continue;
                boolean isEnabled = be.isColorEnabled(c, true);
                if (!isEnabled) return s;
                fallback = s;
            }
            return fallback;
        }
        return -1;
    }

    /**
     * Duration (in ticks) of the schedule entry that contains {@code ticker}
     * in an OwnSchedule, or 0 if it can't be determined.
     */
    private static int getCurrentPhaseTotalTicks(TrafficLightBlockEntity be, int ticker) {
        TrafficLightSchedule sched = be.getSchedule();
        if (sched == null) return 0;
        int total = sched.getTotalDurationTicks();
        if (total <= 0) return 0;
        // Looping schedules wrap the ticker into one cycle, and others clamp it to 0..total. For
        // example, entries of 100, 40 and 200 give a total of 340. A looped ticker of 380 maps to
        // t=40, which falls in the first entry, so 100 is returned. A non-looping ticker of 500
        // clamps to 340, matches no entry, and yields 0.
        int t = sched.isLoop()
                ? Math.floorMod(ticker, total)
                : Math.min(Math.max(ticker, 0), total);
        int key = 0;
        for (TrafficLightScheduleEntryData entry : sched.getEntries()) {
            int dur = entry.getDurationTicks();
            key += dur;
            // Entry ranges are half-open, so a t equal to the running sum belongs to the next
            // entry.
            if (t < key) return dur;
        }
        return 0;
    }
}
