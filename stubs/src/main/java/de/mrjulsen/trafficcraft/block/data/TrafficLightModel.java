package de.mrjulsen.trafficcraft.block.data;

/** Stand-in for TrafficCraft's traffic light models: housings of 1, 2 and 3 lights. */
public enum TrafficLightModel {
    ONE(1), TWO(2), THREE(3);

    private final int lightsCount;

    TrafficLightModel(int lightsCount) {
        this.lightsCount = lightsCount;
    }

    public int getLightsCount() { return lightsCount; }
}
