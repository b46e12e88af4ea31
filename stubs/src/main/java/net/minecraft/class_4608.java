package net.minecraft;

/** Stand-in for Minecraft's overlay texture: the value that means no overlay. */
public final class class_4608 {
    public static final int field_21444 = 0;

    private class_4608() {}
}
