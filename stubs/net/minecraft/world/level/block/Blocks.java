// Stand-in for Minecraft's Blocks: the vanilla blocks the launcher and the default configs use.
package net.minecraft.world.level.block;

public class Blocks {
	public static final Block AIR = new Block();
	public static final Block STONE = new Block();
	public static final Block WATER = new Block();
	public static final Block MAGMA_BLOCK = new Block();
}
