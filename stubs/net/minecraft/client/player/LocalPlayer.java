// Stand-in for Minecraft's LocalPlayer: the client's player, mirroring the server player as the game
// syncs it (id, name, position, inventory, sneaking, game mode); its level is the client level.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
	private final ClientLevel level;
	private final ServerPlayer synced;

	public LocalPlayer(ClientLevel level, ServerPlayer synced) {
		super(synced.m_20148_(), synced.getScoreboardName());
		this.level = level;
		this.synced = synced;
	}

	@Override
	public Level m_9236_() { return level; }
	@Override
	public double getX() { return synced.getX(); }
	@Override
	public double getY() { return synced.getY(); }
	@Override
	public double getZ() { return synced.getZ(); }
	@Override
	public boolean m_6144_() { return synced.m_6144_(); }
	@Override
	public Inventory m_150109_() { return synced.m_150109_(); }
	@Override
	public GameType gameMode() { return synced.gameMode(); }
}
