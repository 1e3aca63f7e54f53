// Stand-in for Minecraft's Level: blocks by position, game time, dimension, a seeded random and the
// data-driven registries.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
	public static final ResourceKey<Level> OVERWORLD = key("overworld");
	public static final ResourceKey<Level> NETHER = key("the_nether");
	public static final ResourceKey<Level> END = key("the_end");
	public final boolean f_46443_;
	private final ResourceKey<Level> dimension;
	private final RegistryAccess registryAccess;
	/**
	 * Seeded with 0, so every run draws the same sequence; Minecraft's level random is not fixed.
	 */
	private final RandomSource random = RandomSource.create(0L);
	protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
	protected long gameTime;

	protected Level(boolean clientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
		this.f_46443_ = clientSide;
		this.dimension = dimension;
		this.registryAccess = registryAccess;
	}

	private static ResourceKey<Level> key(String name) {
		return ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation(name));
	}

	public ResourceKey<Level> m_46472_() { return dimension; }
	public long m_46467_() { return gameTime; }
	/**
	 * Always true here, whereas Minecraft reports whether the chunk at pos is loaded.
	 */
	public boolean m_46749_(BlockPos pos) { return true; }
	public RandomSource m_213780_() { return random; }
	public RegistryAccess m_9598_() { return registryAccess; }

	public BlockState m_8055_(BlockPos pos) {
		return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	public void setBlock(BlockPos pos, BlockState state) {
		blocks.put(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
	}
}
