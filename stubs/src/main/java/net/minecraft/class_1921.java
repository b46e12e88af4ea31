package net.minecraft;

/** Stand-in for Minecraft's render types: the two the mod asks for. */
public final class class_1921 {
    private static final class_1921 FIRST = new class_1921();
    private static final class_1921 SECOND = new class_1921();

    private class_1921() {}

    public static class_1921 method_49042() { return FIRST; }

    public static class_1921 method_51784() { return SECOND; }
}
