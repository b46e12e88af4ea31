package de.mrjulsen.trafficcraft.block.data;

/** Stand-in for TrafficCraft's control types: a light runs its own schedule, or a controller switches it. */
public enum TrafficLightControlType {
    OWN_SCHEDULE, REMOTE
}
