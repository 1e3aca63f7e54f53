// Stand-in for Minecraft's GuiGraphics: records the HUD text of the frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
	public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
		RenderSystem.frame.hud.add(text.getString() + " @" + x + "," + y);
		return x + font.m_92852_(text);
	}
}
