// Stand-in for brigadier's CommandDispatcher: parses a typed line against the registered tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
		return command;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		// Splitting on whitespace means no argument can hold spaces, unlike brigadier, where
		// quoted string arguments can.
		String[] words = input.trim().split("\\s+");
		Map<String, Object> args = new HashMap<>();
		List<ArgumentBuilder<S, ?>> children = roots;
		ArgumentBuilder<S, ?> node = null;
		for (String word : words) {
			ArgumentBuilder<S, ?> next = null;
			CommandSyntaxException error = null;
			for (ArgumentBuilder<S, ?> child : children) {
				if (child.literal() != null && child.literal().equals(word) && child.getRequirement().test(source)) {
					next = child;
					break;
				}
			}
			for (int i = 0; next == null && i < children.size(); i++) {
				ArgumentBuilder<S, ?> child = children.get(i);
				if (child.literal() != null || !child.getRequirement().test(source)) continue;
				try {
					args.put(child.name(), child.type().parse(word));
					next = child;
				} catch (CommandSyntaxException e) {
					if (error == null) error = e;
				}
			}
			if (next == null) {
				if (error != null) throw error;
				throw new CommandSyntaxException((node == null ? "Unknown command: " : "Incorrect argument for command: ")
						+ input + " <--[HERE]");
			}
			node = next;
			children = node.getArguments();
		}
		if (node == null || node.getCommand() == null)
			throw new CommandSyntaxException("Unknown or incomplete command: " + input + " <--[HERE]");
		return node.getCommand().run(new CommandContext<>(source, args));
	}
}
