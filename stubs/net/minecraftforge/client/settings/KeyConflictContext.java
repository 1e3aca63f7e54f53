// Stand-in for Forge's KeyConflictContext.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
	UNIVERSAL, GUI, IN_GAME
}
