// Stand-in for Mojang's RenderSystem: a plain recorder of render state; Frame keeps what the last frame
// drew (HUD text, fog, sky vertices with their shader colour, line boxes).
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
	public static class Frame {
		public final List<String> hud = new ArrayList<>();
		public final List<double[]> boxes = new ArrayList<>();
		public float[] fogColor;
		public float fogNear, fogFar;
		public int skyVertices;
		public float[] skyColor;
	}

	public static Frame frame = new Frame();
	public static boolean blend, cull = true, depthMask = true;
	public static Object shader;
	public static ResourceLocation texture;
	private static float[] shaderColor = {1f, 1f, 1f, 1f};

	public static void enableBlend() { blend = true; }
	public static void disableBlend() { blend = false; }
	public static void defaultBlendFunc() {}
	public static void depthMask(boolean mask) { depthMask = mask; }
	public static void enableCull() { cull = true; }
	public static void disableCull() { cull = false; }
	public static void setShader(Supplier<?> supplier) { shader = supplier.get(); }
	public static void setShaderTexture(int unit, ResourceLocation location) { texture = location; }
	public static void setShaderColor(float r, float g, float b, float a) { shaderColor = new float[]{r, g, b, a}; }
	public static float[] getShaderColor() { return shaderColor; }
}
