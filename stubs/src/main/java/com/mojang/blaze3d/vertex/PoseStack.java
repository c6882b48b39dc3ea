// Stand-in for Minecraft (Blaze3D): not the real code, written from the mod's calls so that it builds and runs.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of poses (position matrix + normal matrix) on joml. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public record Pose(Matrix4f pose, Matrix3f normal) {}

    public Pose last() { return stack.peek(); }

    public void pushPose() { stack.push(new Pose(new Matrix4f(last().pose()), new Matrix3f(last().normal()))); }

    public void popPose() { stack.pop(); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }

    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose().rotate(rotation);
        last().normal().rotate(rotation);
    }
}
