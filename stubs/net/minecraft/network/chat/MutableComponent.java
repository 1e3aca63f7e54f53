// Stand-in for Minecraft's MutableComponent: literal text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text) {
		this.text = text;
	}

	public MutableComponent m_130940_(ChatFormatting format) {
		style = style.with(format);
		return this;
	}

	public MutableComponent m_130944_(ChatFormatting... formats) {
		for (ChatFormatting f : formats) m_130940_(f);
		return this;
	}

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent m_130938_(UnaryOperator<Style> op) {
		style = op.apply(style);
		return this;
	}

	public Style getStyle() { return style; }

	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder(text);
		for (Component c : siblings) sb.append(c.getString());
		return sb.toString();
	}

	/**
	 * Gives only the plain text, unlike Minecraft, whose toString shows the content form and any
	 * style or siblings.
	 */
	@Override
	public String toString() { return getString(); }
}
