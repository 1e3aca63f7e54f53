// Stand-in for Minecraft's Registry: entries by key, handed out as holders.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	private final Map<ResourceKey<T>, T> entries = new HashMap<>();

	public void register(ResourceKey<T> key, T value) {
		entries.put(key, value);
	}

	public Holder<T> m_246971_(ResourceKey<T> key) {
		T value = entries.get(key);
		if (value == null) throw new IllegalStateException("Missing key in registry: " + key);
		return new Holder<>(key, value);
	}
}
