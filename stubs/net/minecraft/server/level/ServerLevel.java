// Stand-in for Minecraft's ServerLevel: one dimension of the server.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	public ServerLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
		super(false, dimension, registryAccess);
	}

	public void tickTime() { gameTime++; }
}
