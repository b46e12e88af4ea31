package net.minecraft;

/** Stand-in for the Minecraft client: its one instance, which the host can pause. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private boolean paused;

    public static class_310 method_1551() { return INSTANCE; }

    /** Whether the game is paused. */
    public boolean method_1493() { return paused; }

    public void setPaused(boolean paused) { this.paused = paused; }
}
