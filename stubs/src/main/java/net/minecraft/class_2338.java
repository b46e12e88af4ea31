package net.minecraft;

/** Stand-in for Minecraft's block position (BlockPos). */
public record class_2338(int x, int y, int z) {

    /** Packs x, y and z into one long, distinct for each position in the world's range. */
    public long method_10063() {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }
}
