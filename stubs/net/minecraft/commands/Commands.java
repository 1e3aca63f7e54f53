// Stand-in for Minecraft's Commands: node builders and the server's dispatcher, with the vanilla commands
// the launcher uses (/tp, /give, /setblock, /gamemode, /kill).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Vanilla forms of these commands take targets and relative coordinates; here they act only on the
 * running player and take plain integers.
 */
public class Commands {
	private static final ArgumentType<ResourceLocation> ID = word -> {
		try {
			return new ResourceLocation(word);
		} catch (IllegalArgumentException e) {
			throw new CommandSyntaxException(e.getMessage());
		}
	};
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public Commands() {
		// The optional dimension argument is not part of vanilla /tp, which moves between
		// dimensions only through /execute in.
		dispatcher.register(m_82127_("tp").requires(s -> s.m_6761_(2))
				.then(xyz(m_82129_("z", IntegerArgumentType.integer()).executes(c -> teleport(c, null))
						.then(m_82129_("dimension", ID).executes(c -> teleport(c, c.getArgument("dimension", ResourceLocation.class)))))));
		dispatcher.register(m_82127_("give").requires(s -> s.m_6761_(2))
				.then(m_82129_("item", ID).executes(c -> give(c, 1))
						.then(m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
		dispatcher.register(m_82127_("setblock").requires(s -> s.m_6761_(2))
				.then(xyz(m_82129_("z", IntegerArgumentType.integer()).then(m_82129_("block", ID).executes(Commands::setBlock)))));
		LiteralArgumentBuilder<CommandSourceStack> gamemode = m_82127_("gamemode").requires(s -> s.m_6761_(2));
		for (GameType mode : GameType.values()) {
			gamemode.then(m_82127_(mode.name().toLowerCase()).executes(c -> {
				c.getSource().getPlayerOrException().setGameMode(mode);
				// Uses the lowercase enum name, where vanilla names the mode with its translated
				// label.
				c.getSource().m_288197_(() -> Component.m_237113_("Set own game mode to " + mode.name().toLowerCase()), true);
				return 1;
			}));
		}
		dispatcher.register(gamemode);
		// Sends no reply, unlike vanilla /kill, which reports the entities it killed.
		dispatcher.register(m_82127_("kill").requires(s -> s.m_6761_(2)).executes(c -> {
			ServerPlayer p = c.getSource().getPlayerOrException();
			p.m_6469_(p.m_269291_().m_269425_(), Float.MAX_VALUE);
			return 1;
		}));
	}

	private static RequiredArgumentBuilder<CommandSourceStack, Integer> xyz(RequiredArgumentBuilder<CommandSourceStack, Integer> z) {
		return m_82129_("x", IntegerArgumentType.integer()).then(m_82129_("y", IntegerArgumentType.integer()).then(z));
	}

	private static int teleport(CommandContext<CommandSourceStack> c, ResourceLocation dimension) throws CommandSyntaxException {
		ServerPlayer p = c.getSource().getPlayerOrException();
		ServerLevel level = dimension == null ? (ServerLevel) p.m_9236_()
				: c.getSource().m_81377_().getLevel(ResourceKey.m_135785_(Registries.DIMENSION, dimension));
		if (level == null) throw new CommandSyntaxException("Unknown dimension: " + dimension);
		int x = IntegerArgumentType.getInteger(c, "x"), y = IntegerArgumentType.getInteger(c, "y"), z = IntegerArgumentType.getInteger(c, "z");
		p.teleportTo(level, x + 0.5, y, z + 0.5);
		c.getSource().m_288197_(() -> Component.m_237113_("Teleported " + p.getScoreboardName() + " to " + (x + 0.5) + ", " + y + ", " + (z + 0.5)), true);
		return 1;
	}

	private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
		ServerPlayer p = c.getSource().getPlayerOrException();
		ResourceLocation id = c.getArgument("item", ResourceLocation.class);
		Item item = ForgeRegistries.ITEMS.getValue(id);
		if (item == Items.f_41852_) throw new CommandSyntaxException("Unknown item '" + id + "'");
		p.m_150109_().m_36054_(new ItemStack(item, count));
		c.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + id + "] to " + p.getScoreboardName()), true);
		return 1;
	}

	private static int setBlock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
		ServerPlayer p = c.getSource().getPlayerOrException();
		ResourceLocation id = c.getArgument("block", ResourceLocation.class);
		Block block = ForgeRegistries.BLOCKS.getValue(id);
		if (block == Blocks.AIR && !id.m_135815_().equals("air")) throw new CommandSyntaxException("Unknown block type '" + id + "'");
		BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
		p.m_9236_().setBlock(pos, block.defaultBlockState());
		c.getSource().m_288197_(() -> Component.m_237113_("Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
		return 1;
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

	/** Runs a typed command line; a syntax error is sent back to the source. */
	public int performCommand(CommandSourceStack source, String command) {
		try {
			return dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.m_81352_(Component.m_237113_(e.getMessage()));
			return 0;
		}
	}
}
