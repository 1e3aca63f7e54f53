// Stand-in for Mojang's InputConstants: the input kinds.
package com.mojang.blaze3d.platform;

public class InputConstants {
	public enum Type { KEYSYM, SCANCODE, MOUSE }
}
