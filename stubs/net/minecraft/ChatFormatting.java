// Stand-in for Minecraft's ChatFormatting: the colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
	YELLOW, GOLD, RED, DARK_RED, GREEN, GRAY, AQUA, WHITE, BOLD
}
