// Stand-in for Mojang's Tesselator: end() "draws" the batch, recording its vertex count and the shader
// colour in the frame.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public class Tesselator {
	private static final Tesselator INSTANCE = new Tesselator();
	private final BufferBuilder builder = new BufferBuilder();

	public static Tesselator m_85913_() { return INSTANCE; }
	public BufferBuilder m_85915_() { return builder; }

	public void m_85914_() {
		RenderSystem.frame.skyVertices += builder.vertices;
		RenderSystem.frame.skyColor = RenderSystem.getShaderColor();
		builder.vertices = 0;
	}
}
