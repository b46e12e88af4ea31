/*
 * Checks that SevenSegmentRenderer.renderDigit lights the right segments for each digit 0 to 9. It
 * draws into a fresh class_4588, turns each drawn quad back into a segment letter, and compares
 * the letters with SEGMENTS.
 */
package io.github.alviria.tlcountdown;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.alviria.tlcountdown.client.SevenSegmentRenderer;

import java.util.List;
import java.util.TreeSet;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.junit.jupiter.api.Test;

class SevenSegmentRendererTest {
    // A top, B top right, C bottom right, D bottom, E bottom left, F top left, G middle
    static final String[] SEGMENTS = { "ABCDEF", "BC", "ABDEG", "ABCDG", "BCFG", "ACDFG", "ACDEFG", "ABC", "ABCDEFG", "ABCDFG" };

    @Test
    void eachDigitLightsItsOwnSegments() {
        for (int digit = 0; digit <= 9; digit++) {
            class_4588 drawn = new class_4588();
            // The lambda returns drawn for any type, so every quad lands in the one buffer.
            SevenSegmentRenderer.renderDigit(new class_4587(), type -> drawn, digit, 1.4f, 2.8f, 0.4f, 0xFFFFFFFF, 0);
            // A TreeSet holds each letter once and in alphabetical order, matching the SEGMENTS
            // strings. For example, digit 7 yields A, B and C, giving "ABC".
            TreeSet<Character> lit = new TreeSet<>();
            List<class_4588.Vertex> v = drawn.vertices;
            // Each quad is four vertices, and vertices q and q+2 are opposite corners, which gives
            // its lowest x and y and its extent.
            for (int q = 0; q < v.size(); q += 4) {
                float x = Math.min(v.get(q).pos.x, v.get(q + 2).pos.x), y = Math.min(v.get(q).pos.y, v.get(q + 2).pos.y);
                // A quad wider than tall is A, D or G, with y under 0.1 for the top and over 2 for
                // the bottom. A tall quad with x under 0.1 is on the left (F or E), otherwise on
                // the right (B or C), and y under 0.1 marks the upper one.
                boolean horizontal = Math.abs(v.get(q).pos.x - v.get(q + 2).pos.x) > Math.abs(v.get(q).pos.y - v.get(q + 2).pos.y);
                lit.add(horizontal ? (y < 0.1f ? 'A' : y > 2f ? 'D' : 'G')
                        : x < 0.1f ? (y < 0.1f ? 'F' : 'E') : (y < 0.1f ? 'B' : 'C'));
            }
            StringBuilder segments = new StringBuilder();
            lit.forEach(segments::append);
            assertEquals(SEGMENTS[digit], segments.toString(), "digit " + digit);
        }
    }
}
