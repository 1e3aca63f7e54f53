// Stand-in for Mojang's PoseStack: a stack of transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
	private final Deque<Pose> stack = new ArrayDeque<>();

	public PoseStack() {
		stack.push(new Pose(new Matrix4f()));
	}

	public void m_85836_() { stack.push(new Pose(new Matrix4f(stack.peek().pose))); }
	public void m_85849_() { stack.pop(); }
	public Pose m_85850_() { return stack.peek(); }

	public void m_85837_(double x, double y, double z) {
		stack.peek().pose.translate((float) x, (float) y, (float) z);
	}

	/**
	 * Holds only the position matrix; Minecraft's Pose also carries a normal matrix.
	 */
	public static class Pose {
		private final Matrix4f pose;

		Pose(Matrix4f pose) {
			this.pose = pose;
		}

		public Matrix4f m_252922_() { return pose; }
	}
}
