// Stand-in for Minecraft's Style: formatting codes and the italic flag.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class Style {
	public static final Style EMPTY = new Style(EnumSet.noneOf(ChatFormatting.class), null);
	public final Set<ChatFormatting> formats;
	public final Boolean italic;

	private Style(Set<ChatFormatting> formats, Boolean italic) {
		this.formats = formats;
		this.italic = italic;
	}

	/**
	 * Codes just accumulate, unlike Minecraft, where a new colour replaces the old one.
	 */
	Style with(ChatFormatting format) {
		Set<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
		s.addAll(formats);
		s.add(format);
		return new Style(s, italic);
	}

	public Style m_131155_(Boolean italic) {
		return new Style(formats, italic);
	}
}
