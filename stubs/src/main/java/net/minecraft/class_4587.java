package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's pose stack: a stack of poses on JOML matrices. */
public class class_4587 {

    /** One pose: the position matrix and the normal matrix. */
    public static final class class_4665 {
        private final Matrix4f pose;
        private final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f method_23761() { return pose; }

        public Matrix3f method_23762() { return normal; }
    }

    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** Push: a copy of the current pose goes on top. */
    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** Pop. */
    public void method_22909() { stack.pop(); }

    /** Translate. */
    public void method_46416(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }

    /** Rotate. */
    public void method_22907(Quaternionf rotation) {
        stack.peek().pose.rotate(rotation);
        stack.peek().normal.rotate(rotation);
    }

    /** Scale. */
    public void method_22905(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
        stack.peek().normal.scale(1 / x, 1 / y, 1 / z);
    }

    /** The current pose. */
    public class_4665 method_23760() { return stack.peek(); }
}
