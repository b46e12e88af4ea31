package de.mrjulsen.trafficcraft.block.data;

/** Stand-in for TrafficCraft's traffic light colours. */
public enum TrafficLightColor {
    NONE, RED, YELLOW, GREEN;

    /** Whether two colours show alike; among these four only a colour and itself do. */
    public boolean isSimilar(TrafficLightColor other) {
        return this == other;
    }
}
