// Stand-in for Minecraft's FriendlyByteBuf: varints, enums and UTF-8 strings over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf m_130130_(int value) {
		while ((value & -128) != 0) {
			source.writeByte(value & 127 | 128);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	public int m_130242_() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new RuntimeException("VarInt too big");
			byte b = source.readByte();
			value |= (b & 127) << shift;
			if ((b & 128) == 0) return value;
		}
	}

	public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }
	public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

	public FriendlyByteBuf m_130070_(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		m_130130_(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	/**
	 * No length limit is checked when reading or writing, unlike Minecraft, which throws past
	 * 32767 characters.
	 */
	public String m_130277_() {
		byte[] bytes = new byte[m_130242_()];
		source.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public ByteBuf writeBoolean(boolean value) { return source.writeBoolean(value); }
	public boolean readBoolean() { return source.readBoolean(); }
	public ByteBuf writeDouble(double value) { return source.writeDouble(value); }
	public double readDouble() { return source.readDouble(); }
	public ByteBuf writeLong(long value) { return source.writeLong(value); }
	public long readLong() { return source.readLong(); }
}
