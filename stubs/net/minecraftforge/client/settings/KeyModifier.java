// Stand-in for Forge's KeyModifier.
package net.minecraftforge.client.settings;

public enum KeyModifier {
	CONTROL, SHIFT, ALT, NONE
}
