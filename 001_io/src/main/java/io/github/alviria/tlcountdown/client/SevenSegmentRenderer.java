package io.github.alviria.tlcountdown.client;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix4f;

/**
 * Renders a seven-segment style digit (0-9) on a vertical quad.
 * Each digit is drawn inside a {@code width}×{@code height} box.
 *
 * Segment layout (standard seven-segment):
 * <pre>
 *   ─A─
 *  │   │
 *  F   B
 *  │   │
 *   ─G─
 *  │   │
 *  E   C
 *  │   │
 *   ─D─
 * </pre>
 */
public final class SevenSegmentRenderer {

	private SevenSegmentRenderer() {}

	// Segment bit flags
	private static final int SEG_A = 0b0000001;
	/**
	 * One bit per segment; DIGIT_SEGMENTS entries are ORs of these flags, and renderDigit tests
	 * each one.
	 */
	private static final int SEG_B = 0b0000010;
	private static final int SEG_C = 0b0000100;
	private static final int SEG_D = 0b0001000;
	private static final int SEG_E = 0b0010000;
	private static final int SEG_F = 0b0100000;
	private static final int SEG_G = 0b1000000;

	// Bitmask for digits 0-9
	private static final int[] DIGIT_SEGMENTS = {
		SEG_A|SEG_B|SEG_C|SEG_D|SEG_E|SEG_F,       // 0
		SEG_B|SEG_C,                                 // 1
		SEG_A|SEG_B|SEG_G|SEG_E|SEG_D,              // 2
		SEG_A|SEG_B|SEG_G|SEG_C|SEG_D,              // 3
		SEG_F|SEG_G|SEG_B|SEG_C,                    // 4
		SEG_A|SEG_F|SEG_G|SEG_C|SEG_D,              // 5
		SEG_A|SEG_F|SEG_G|SEG_E|SEG_C|SEG_D,        // 6
		SEG_A|SEG_B|SEG_C,                           // 7
		SEG_A|SEG_B|SEG_C|SEG_D|SEG_E|SEG_F|SEG_G,  // 8
		SEG_A|SEG_B|SEG_C|SEG_D|SEG_F|SEG_G,        // 9
	};

	/**
	 * Renders one digit.
	 *
	 * @param poseStack  pose stack
	 * @param bufs       render type buffer source
	 * @param digit      0-9
	 * @param width      digit width in local units
	 * @param height     digit height in local units
	 * @param thickness  segment bar thickness
	 * @param color      ARGB colour
	 * @param packedLight packed lightmap coordinates
	 */
	public static void renderDigit(class_4587 poseStack, class_4597 bufs,
			int digit, float width, float height, float thickness, int color, int packedLight) {
		// Out-of-range values draw nothing instead of indexing past the table; callers pass one
		// digit at a time.
		if (digit < 0 || digit > 9) return;
		int segs = DIGIT_SEGMENTS[digit];

		class_4588 vc = bufs.getBuffer(class_1921.method_49042());

		float w  = width;
		float h  = height;
		float t  = thickness;
		// Vertical bars each span half the height and overlap the horizontal bars. Example: height
		// 10 and thickness 2 put B at y 0 to 5 and G at y 4 to 6.
		float mid = h / 2f;

		// A – top horizontal
		if ((segs & SEG_A) != 0) drawRect(vc, poseStack, 0, 0, w, t, color, packedLight);
		// B – top-right vertical
		if ((segs & SEG_B) != 0) drawRect(vc, poseStack, w - t, 0, t, mid, color, packedLight);
		// C – bottom-right vertical
		if ((segs & SEG_C) != 0) drawRect(vc, poseStack, w - t, mid, t, mid, color, packedLight);
		// D – bottom horizontal
		if ((segs & SEG_D) != 0) drawRect(vc, poseStack, 0, h - t, w, t, color, packedLight);
		// E – bottom-left vertical
		if ((segs & SEG_E) != 0) drawRect(vc, poseStack, 0, mid, t, mid, color, packedLight);
		// F – top-left vertical
		if ((segs & SEG_F) != 0) drawRect(vc, poseStack, 0, 0, t, mid, color, packedLight);
		// G – middle horizontal
		if ((segs & SEG_G) != 0) drawRect(vc, poseStack, 0, mid - t / 2f, w, t, color, packedLight);
	}

	/**
	 * Renders a dash "-".
	 */
	public static void renderDash(class_4587 poseStack, class_4597 bufs,
			float width, float height, float thickness, int color, int packedLight) {
		class_4588 vc = bufs.getBuffer(class_1921.method_49042());

		float w   = width;
		float h   = height;
		float t   = thickness;
		float mid = h / 2f;

		// This is the same bar as segment G.
		drawRect(vc, poseStack, 0, mid - t / 2f, w, t, color, packedLight);
	}

	private static void drawRect(class_4588 vc, class_4587 poseStack,
			float x, float y, float w, float h, int color, int packedLight) {
		Matrix4f m = poseStack.method_23760().method_23761();
		class_4587.class_4665 pose = poseStack.method_23760();

		// ARGB unpacking. Example: 0xFFFF8000 gives a 255, r 255, g 128, b 0.
		int a = (color >> 24) & 0xFF;
		int r = (color >> 16) & 0xFF;
		int g = (color >>  8) & 0xFF;
		int b =  color        & 0xFF;

		// Normal facing outward (Z+)
		float nx = 0, ny = 0, nz = 1f;

		// The corners go (x,y), (x,y+h), (x+w,y+h), (x+w,y), with UVs mapping the rectangle onto
		// 0..1. z is 0, so the quad lies flat in the pose's XY plane.
		vc.method_22918(m, x,     y,     0).method_1336(r, g, b, a)
				.method_22913(0, 0).method_22922(class_4608.field_21444).method_60803(packedLight)
				.method_60831(pose, nx, ny, nz);
		vc.method_22918(m, x,     y + h, 0).method_1336(r, g, b, a)
				.method_22913(0, 1).method_22922(class_4608.field_21444).method_60803(packedLight)
				.method_60831(pose, nx, ny, nz);
		vc.method_22918(m, x + w, y + h, 0).method_1336(r, g, b, a)
				.method_22913(1, 1).method_22922(class_4608.field_21444).method_60803(packedLight)
				.method_60831(pose, nx, ny, nz);
		vc.method_22918(m, x + w, y,     0).method_1336(r, g, b, a)
				.method_22913(1, 0).method_22922(class_4608.field_21444).method_60803(packedLight)
				.method_60831(pose, nx, ny, nz);
	}
}
