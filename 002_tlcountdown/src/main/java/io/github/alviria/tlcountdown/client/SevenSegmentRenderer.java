/*
 * Draws seven-segment digits and a dash as flat coloured quads in whatever space the caller's pose
 * already sets up. renderDigit looks up the digit's bit mask and, for each set bit, passes one
 * rectangle to drawRect, in a box whose top is y 0 and bottom is y height. renderDash draws only
 * the middle bar. drawRect unpacks the ARGB colour and emits one four-vertex quad, so placement,
 * rotation and mirroring must all be applied to the pose before these methods are called.
 */
package io.github.alviria.tlcountdown.client;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders a single 7-segment digit using rectangular quads.
 */
public final class SevenSegmentRenderer {
    private SevenSegmentRenderer() {}

    // Segment bit masks (standard 7-seg layout)
    //  _
    // |_|  top=1, tr=2, br=4, bot=8, bl=16, tl=32, mid=64
    // |_|
    private static final int[] DIGIT_SEGMENTS = {
        0b111111,  // 0
        0b000110,  // 1
        0b1011011,  // 2
        0b1001111,  // 3
        0b1100110,  // 4
        0b1101101,  // 5
        0b1111101,  // 6
        0b0000111,  // 7
        0b1111111,  // 8
        0b1101111,  // 9
    };

    public static void renderDigit(class_4587 poseStack, class_4597 buffers,
                                   int digit, float width, float height,
                                   float thickness, int color, int packedLight) {
        // A digit outside 0 to 9 draws nothing, which also keeps the DIGIT_SEGMENTS lookup below
        // inside the array.
        if (digit < 0 || digit > 9) return;

        int mask = DIGIT_SEGMENTS[digit];

        // Render each segment
        class_4588 vc = buffers.getBuffer(class_1921.method_51784());
        vc = buffers.getBuffer(class_1921.method_49042());

        float w = width;
        float h = height;
        float t = thickness;
        // Each vertical segment is mid tall, so the upper pair covers y 0 to mid and the lower
        // pair covers mid to h. With the 2.8 by 0.4 sizes that CountdownTextRenderer passes, mid
        // is 1.4 and the middle bar spans y 1.2 to 1.6.
        float mid = h / 2f;

        // top
        if ((mask & 1) != 0) drawRect(vc, poseStack, 0, 0, w, t, color, packedLight);
        // top right
        if ((mask & 2) != 0) drawRect(vc, poseStack, w - t, 0, t, mid, color, packedLight);
        // bottom right
        if ((mask & 4) != 0) drawRect(vc, poseStack, w - t, mid, t, mid, color, packedLight);
        // bottom
        if ((mask & 8) != 0) drawRect(vc, poseStack, 0, h - t, w, t, color, packedLight);
        // bottom left
        if ((mask & 16) != 0) drawRect(vc, poseStack, 0, mid, t, mid, color, packedLight);
        // top left
        if ((mask & 32) != 0) drawRect(vc, poseStack, 0, 0, t, mid, color, packedLight);
        // middle
        if ((mask & 64) != 0) drawRect(vc, poseStack, 0, mid - t / 2f, w, t, color, packedLight);
    }

    /**
     * Emits a single quad at z 0 through the pose's position and normal matrices. Its corners go
     * (x,y), (x,y+h), (x+w,y+h), (x+w,y), with UVs running 0 to 1, the fixed overlay constant, the
     * given light and a normal of (0,0,1).
     */
    private static void drawRect(class_4588 vc, class_4587 poseStack,
                                 float x, float y, float w, float h,
                                 int color, int packedLight) {
        Matrix4f m = poseStack.method_23760().method_23761();
        Matrix3f n = poseStack.method_23760().method_23762();
        // Colour is packed ARGB, so 0xFF30FF30 yields a=255, r=48, g=255, b=48, and a colour of 0
        // gives alpha 0.
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // All vertices with the same normal (0,0,1)
        vc.method_22918(m, x, y, 0).method_1336(r, g, b, a).method_22913(0, 0)
           .method_22922(class_4608.field_21444).method_22916(packedLight).method_23763(n, 0, 0, 1)
           .method_1344();
        vc.method_22918(m, x, y + h, 0).method_1336(r, g, b, a).method_22913(0, 1)
           .method_22922(class_4608.field_21444).method_22916(packedLight).method_23763(n, 0, 0, 1)
           .method_1344();
        vc.method_22918(m, x + w, y + h, 0).method_1336(r, g, b, a).method_22913(1, 1)
           .method_22922(class_4608.field_21444).method_22916(packedLight).method_23763(n, 0, 0, 1)
           .method_1344();
        vc.method_22918(m, x + w, y, 0).method_1336(r, g, b, a).method_22913(1, 0)
           .method_22922(class_4608.field_21444).method_22916(packedLight).method_23763(n, 0, 0, 1)
           .method_1344();
    }

    /**
     * Renders a horizontal dash (-) centered inside the segment area.
     */
    public static void renderDash(class_4587 poseStack, class_4597 buffers,
                                   float width, float height, float thickness,
                                   int color, int packedLight) {
        class_4588 vc = buffers.getBuffer(class_1921.method_49042());
        float mid = height / 2f;
        // Uses the same rectangle as the middle segment in renderDigit.
        drawRect(vc, poseStack, 0, mid - thickness / 2f, width, thickness, color, packedLight);
    }
}
