package net.minecraft;

/** Stand-in for Minecraft's block state property, known by its name. */
public record class_2769<T>(String name) {}
