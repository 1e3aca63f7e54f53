// Stand-in for Minecraft's EntityArgument: @a, @p, @s, @e or a player name, resolved to the players
// online (the only entities of the stand-in).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
	public static EntityArgument m_91460_() { return new EntityArgument(); }

	@Override
	public String parse(String word) throws CommandSyntaxException {
		// Only a bare @a, @p, @s, @e or a 1 to 16 character name passes; @r and bracketed selector
		// arguments throw here, unlike Minecraft, which accepts them.
		if (word.matches("@[apse]|[A-Za-z0-9_]{1,16}")) return word;
		throw new CommandSyntaxException("Invalid name or UUID: " + word);
	}

	public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String selector = context.getArgument(name, String.class);
		CommandSourceStack source = context.getSource();
		List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
		Entity self = source.m_81373_();
		List<Entity> found = new ArrayList<>();
		switch (selector) {
			// @e yields only the online players in this stub, unlike Minecraft, where it selects
			// entities of every kind.
			case "@a", "@e" -> found.addAll(players);
			case "@s" -> { if (self != null) found.add(self); }
			case "@p" -> {
				double x = self == null ? 0 : self.getX(), y = self == null ? 0 : self.getY(), z = self == null ? 0 : self.getZ();
				players.stream().min(Comparator.comparingDouble(p -> sq(p.getX() - x) + sq(p.getY() - y) + sq(p.getZ() - z)))
						.ifPresent(found::add);
			}
			default -> { for (ServerPlayer p : players) if (p.getScoreboardName().equals(selector)) found.add(p); }
		}
		if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
		return found;
	}

	private static double sq(double d) { return d * d; }
}
