package de.mrjulsen.trafficcraft.data;

/** Stand-in for one entry of a TrafficCraft schedule: how long it lasts. */
public class TrafficLightScheduleEntryData {
    private final int durationTicks;

    public TrafficLightScheduleEntryData(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public int getDurationTicks() { return durationTicks; }
}
