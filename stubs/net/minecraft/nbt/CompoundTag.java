// Stand-in for Minecraft's CompoundTag: a typed map; absent keys read 0, "", false or a new empty compound.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
	private final Map<String, Object> values = new HashMap<>();

	/**
	 * A value of another type gives the fallback here, unlike Minecraft, which converts any
	 * numeric tag, so a long read as a double gives 0.
	 */
	private <T> T read(String key, Class<T> type, T fallback) {
		Object v = values.get(key);
		return type.isInstance(v) ? type.cast(v) : fallback;
	}

	public CompoundTag m_128469_(String key) { return read(key, CompoundTag.class, new CompoundTag()); }
	public void m_128365_(String key, Tag tag) { values.put(key, tag); }
	public void m_128473_(String key) { values.remove(key); }
	public boolean m_128441_(String key) { return values.containsKey(key); }
	public double m_128459_(String key) { return read(key, Double.class, 0.0); }
	public void m_128347_(String key, double value) { values.put(key, value); }
	public long m_128454_(String key) { return read(key, Long.class, 0L); }
	public void m_128356_(String key, long value) { values.put(key, value); }
	public String m_128461_(String key) { return read(key, String.class, ""); }
	public void m_128359_(String key, String value) { values.put(key, value); }
	public boolean m_128471_(String key) { return read(key, Boolean.class, false); }
	public void m_128379_(String key, boolean value) { values.put(key, value); }

	@Override
	public String toString() { return values.toString(); }
}
