package net.minecraft;

/** Stand-in for Minecraft's buffer source: hands out the vertex consumer for a render type. */
public interface class_4597 {
    class_4588 getBuffer(class_1921 renderType);
}
