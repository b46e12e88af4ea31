package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's vertex consumer: it records each vertex it is given, its position transformed by
 * the matrix handed to method_22918 and its colour from method_1336. It takes both the 1.20-era calls and the
 * 1.21-era ones; texture, overlay, light and normal are taken and dropped.
 */
public class class_4588 {

    /** One recorded vertex: its position after the matrix, and its colour as ARGB. */
    public static final class Vertex {
        public final Vector3f pos;
        public int color;

        Vertex(Vector3f pos) { this.pos = pos; }
    }

    public final List<Vertex> vertices = new ArrayList<>();

    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertices.add(new Vertex(matrix.transformPosition(x, y, z, new Vector3f())));
        return this;
    }

    public class_4588 method_1336(int r, int g, int b, int a) {
        vertices.get(vertices.size() - 1).color = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    public class_4588 method_22913(float u, float v) { return this; }

    public class_4588 method_22922(int overlay) { return this; }

    public class_4588 method_22916(int light) { return this; }

    public class_4588 method_23763(Matrix3f normalMatrix, float x, float y, float z) { return this; }

    public void method_1344() {}

    public class_4588 method_60803(int light) { return this; }

    /**
     * Records no vertex, unlike Minecraft, where this adds one transformed by the pose.
     */
    public class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) { return this; }
}
