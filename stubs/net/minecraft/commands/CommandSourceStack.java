// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), with
// what permission level; replies go to that player's chat or the console and are kept.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final Entity entity;
	private final int permissionLevel;
	public final List<String> sent = new ArrayList<>();

	public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
		this.server = server;
		this.entity = entity;
		this.permissionLevel = permissionLevel;
	}

	public boolean m_6761_(int level) { return permissionLevel >= level; }
	public MinecraftServer m_81377_() { return server; }
	public Entity m_81373_() { return entity; }

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (entity instanceof ServerPlayer p) return p;
		throw new CommandSyntaxException("A player is required to run this command here");
	}

	/**
	 * Ignores allowLogging, so nothing goes to operators, and always sends the message where a
	 * real silent source would not.
	 */
	public void m_288197_(Supplier<Component> message, boolean allowLogging) {
		send(message.get());
	}

	public void m_81352_(Component message) {
		send(message);
	}

	private void send(Component message) {
		sent.add(message.getString());
		if (entity != null) entity.m_213846_(message);
		else System.out.println(message.getString());
	}
}
