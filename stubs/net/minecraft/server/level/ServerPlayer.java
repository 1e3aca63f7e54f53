// Stand-in for Minecraft's ServerPlayer: a player on the server, its level, permission level and the
// client it plays on.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
	private final MinecraftServer server;
	private ServerLevel level;
	public int permissionLevel = 2;
	/** The client this player plays on, or null. */
	public Minecraft client;

	public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
		super(uuid, name);
		this.server = server;
		this.level = level;
	}

	@Override
	public Level m_9236_() { return level; }

	public void teleportTo(ServerLevel level, double x, double y, double z) {
		this.level = level;
		setPos(x, y, z);
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(server, this, permissionLevel);
	}
}
