// Stand-in for Mojang's BufferBuilder: counts the vertices of one batch.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
	int vertices;

	public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { vertices = 0; }

	@Override
	public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }

	@Override
	public VertexConsumer m_7421_(float u, float v) { return this; }

	@Override
	public void m_5752_() { vertices++; }
}
