// Stand-in for brigadier's StringArgumentType: a single unquoted word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
	public static StringArgumentType word() { return new StringArgumentType(); }

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	/**
	 * Takes the whole word as a String and checks it, unlike brigadier, which reads it from a
	 * StringReader.
	 */
	@Override
	public String parse(String word) throws CommandSyntaxException {
		if (!word.matches("[0-9A-Za-z_\\-.+]+")) throw new CommandSyntaxException("Invalid word '" + word + "'");
		return word;
	}
}
