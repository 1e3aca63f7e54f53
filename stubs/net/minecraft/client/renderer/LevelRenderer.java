// Stand-in for Minecraft's LevelRenderer: records each line box in the frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class LevelRenderer {
	public static void m_109608_(PoseStack pose, VertexConsumer consumer, double minX, double minY, double minZ,
			double maxX, double maxY, double maxZ, float r, float g, float b, float a) {
		RenderSystem.frame.boxes.add(new double[]{minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a});
	}
}
