package io.github.alviria.tlcountdown.client;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

/**
 * Renders the countdown on a traffic light.
 *  Two 7-segment digits wide
 *  Digit width: 1.4 units
 *  Digit height: 2.8 units
 *  Segment thickness: 0.4 units
 *  Spacing between digits: 0.4 units
 */
public final class CountdownTextRenderer {
    private CountdownTextRenderer() {}

    private static final int BLINK_VISIBLE_TICKS = 10;
    private static final int BLINK_HIDDEN_TICKS = 10;

    /**
     * Renders the countdown onto the given phase slot of the traffic light.
     */
    public static void renderOnSlot(class_4587 poseStack, class_4597 buffers,
    int slotIndex, int segments, int seconds, boolean stale, int color,
    int packedLight, long clientTick) {
        // Geometry constants
        final float digitWidth = 1.4f;
        final float digitHeight = 2.8f;
        final float segmentThickness = 0.4f;
        final float digitSpacing = 0.4f;

        // Position data
        final float centerX = 8.0F;
        // Slot 0 centers at 3.5, slot 1 at 8.5 and slot 2 at 13.5.
        final float centerY = 5.5F + slotIndex * 5.0F - 2.0F;
        final float centerZ = 14.1f;

        // If stale then a dash will be shown instead of a number.
        final boolean isDash = stale;

        // We blink if explicitly stale OR if time exceeds 99 seconds
        final boolean blink = isDash || seconds > 99;

        // Cap the number at 99
        final int displayNumber = Math.min(seconds, 99);

        // Blink
        if (blink) {
            // The cycle is 20 ticks long, shown for ticks 0 to 9 and hidden for 10 to 19.
            // Returning here, before the push, leaves the pose stack balanced.
            long phase = clientTick % (BLINK_VISIBLE_TICKS + BLINK_HIDDEN_TICKS);
            if (phase >= BLINK_VISIBLE_TICKS) {
                return;
            }
        }

        // Scale and position for traffic light housing
        poseStack.method_22903();
        poseStack.method_46416(centerX, centerY, centerZ);

        // Rotate 180 deg
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
        poseStack.method_22905(-1.0F, 1.0F, 1.0F);

        // Simple centering calculation
        int len = 2;
        // 2 × 1.4 + 0.4 = 3.2, so drawing starts at −1.6 and the pair is centered on centerX.
        float totalWidth = len * digitWidth + (len - 1) * digitSpacing;
        float startOffset = -totalWidth / 2.0f;

        // Translate for left alignment
        poseStack.method_46416(startOffset, -digitHeight / 2.0f, 0.0f);

        for (int i = 0; i < len; i++) {
            if (isDash) {
                SevenSegmentRenderer.renderDash(poseStack, buffers, digitWidth, digitHeight, segmentThickness, color, packedLight);
            } else {
                // Tens first, then units, so 7 seconds shows as 07.
                int digit = (i == 0) ? displayNumber / 10 : displayNumber % 10;
                SevenSegmentRenderer.renderDigit(poseStack, buffers, digit, digitWidth, digitHeight, segmentThickness, color, packedLight);
            }
            // Advances by one digit plus the gap, which is 1.8 units.
            poseStack.method_46416(digitWidth + digitSpacing, 0.0f, 0.0f);
        }

        // Matches the push above; every path that pushed reaches this pop.
        poseStack.method_22909();
    }
}
