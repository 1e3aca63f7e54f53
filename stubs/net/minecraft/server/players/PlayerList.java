// Stand-in for Minecraft's PlayerList: the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	public List<ServerPlayer> m_11314_() { return players; }

	public ServerPlayer getPlayerByName(String name) {
		// The match is case-sensitive here, unlike Minecraft's case-insensitive lookup.
		for (ServerPlayer p : players) if (p.getScoreboardName().equals(name)) return p;
		return null;
	}
}
