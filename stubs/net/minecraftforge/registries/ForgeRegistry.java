// Stand-in for Forge's registry: entries by id, in registration order; a defaulted registry answers its
// default (air) for an unknown id, the others null.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements Iterable<V> {
	private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
	private final Map<V, ResourceLocation> byValue = new LinkedHashMap<>();
	private final V defaultValue;

	ForgeRegistry(V defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void register(ResourceLocation id, V value) {
		if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
		byId.put(id, value);
		byValue.put(value, id);
	}

	public V getValue(ResourceLocation id) { return byId.getOrDefault(id, defaultValue); }
	public ResourceLocation getKey(V value) { return byValue.get(value); }
	public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

	@Override
	public Iterator<V> iterator() { return byId.values().iterator(); }
}
