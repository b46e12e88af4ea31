package io.github.alviria.tlcountdown.client;

import de.mrjulsen.trafficcraft.block.data.TrafficLightColor;
import de.mrjulsen.trafficcraft.block.entity.TrafficLightBlockEntity;

/** Indicates which phase the traffic light is currently showing. */
public enum ActivePhase {

    /**
     * Colors are ARGB with alpha in the top byte; NONE has alpha 0, so it is fully transparent.
     */
    RED (0xFFFF3030),
    YELLOW (0xFFFFCC00),
    GREEN (0xFF30FF30),
    NONE (0x00000000);

    public final int color;

    ActivePhase(int color) {
        this.color = color;
    }

    /** Detects the active phase of a traffic light by reading the enabled colors from the block entity. */
    public static ActivePhase detect(TrafficLightBlockEntity be) {
        // Red is checked first, then yellow, then green, so a light showing several of these
        // reports the first one that is enabled.
        if (be.isColorEnabled(TrafficLightColor.RED, true)) return RED;
        if (be.isColorEnabled(TrafficLightColor.YELLOW, true)) return YELLOW;
        if (be.isColorEnabled(TrafficLightColor.GREEN, true)) return GREEN;
        return NONE;
    }
}
