// Stand-in for Minecraft's GameRenderer: names the position-texture shader.
package net.minecraft.client.renderer;

public class GameRenderer {
	public static String m_172817_() { return "position_tex"; }
}
