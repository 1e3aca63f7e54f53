// Stand-in for Minecraft's KeyMapping (with Forge's constructor): a count of queued presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
	private final String name;
	private int clickCount;

	/**
	 * Keeps only the name and ignores the key, modifier, conflict context and category that
	 * Forge's KeyMapping stores.
	 */
	public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int keyCode, String category) {
		this.name = name;
	}

	public String getName() { return name; }
	public void click() { clickCount++; }

	public boolean m_90859_() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}
}
