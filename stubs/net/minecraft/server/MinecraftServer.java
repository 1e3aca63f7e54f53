// Stand-in for Minecraft's MinecraftServer: one level per dimension, the player list and the command
// dispatcher; start fires the Forge start, reload-listener and command events, and tick advances the game.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList();
	private final Commands commands = new Commands();

	public MinecraftServer() {
		RegistryAccess access = new RegistryAccess();
		for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END))
			levels.put(key, new ServerLevel(key, access));
	}

	public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); }
	public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
	public PlayerList m_6846_() { return playerList; }
	public Commands getCommands() { return commands; }

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, null, 4);
	}

	public void start() {
		ServerLifecycleHooks.setCurrentServer(this);
		MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent());
		AddReloadListenerEvent reload = new AddReloadListenerEvent();
		MinecraftForge.EVENT_BUS.post(reload);
		PreparableReloadListener.PreparationBarrier barrier = CompletableFuture::completedFuture;
		for (PreparableReloadListener listener : reload.getListeners())
			listener.reload(barrier, null, null, null, Runnable::run, Runnable::run).join();
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
	}

	public ServerPlayer login(String name, int x, int y, int z) {
		ServerPlayer player = new ServerPlayer(this, m_129783_(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
		player.setPos(x + 0.5, y, z + 0.5);
		playerList.m_11314_().add(player);
		return player;
	}

	public void announceLogin(ServerPlayer player) {
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	public void tick() {
		for (ServerLevel level : levels.values()) level.tickTime();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		for (ServerPlayer player : java.util.List.copyOf(playerList.m_11314_())) {
			MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
			player.f_19797_++;
			player.tickEffects();
			MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
		// Dead players respawn at the end of the same tick, unlike Minecraft, where the client
		// must ask to respawn.
		for (ServerPlayer player : playerList.m_11314_()) if (player.isDeadOrDying()) player.respawn();
	}

	public void stop() {
		playerList.m_11314_().clear();
		ServerLifecycleHooks.setCurrentServer(null);
	}
}
