// Stand-in for Minecraft's RegistryAccess: the data-driven registries; damage types are read from
// data/<ns>/damage_type/<path>.json found on the classpath.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
	private final Registry<DamageType> damageTypes = new Registry<>();

	public RegistryAccess() {
		try {
			Enumeration<URL> roots = RegistryAccess.class.getClassLoader().getResources("data");
			for (URL url : Collections.list(roots)) {
				URI uri = url.toURI();
				if (uri.getScheme().equals("jar")) {
					try (FileSystem fs = FileSystems.newFileSystem(uri, Collections.emptyMap())) {
						readDamageTypes(fs.getPath("/data"));
					}
				} else {
					readDamageTypes(Path.of(uri));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read damage types", e);
		}
	}

	private void readDamageTypes(Path data) throws Exception {
		try (Stream<Path> namespaces = Files.list(data)) {
			for (Path ns : namespaces.toList()) {
				Path dir = ns.resolve("damage_type");
				if (!Files.isDirectory(dir)) continue;
				try (Stream<Path> files = Files.list(dir)) {
					for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) {
						JsonObject o = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
						String name = f.getFileName().toString();
						ResourceLocation id = new ResourceLocation(ns.getFileName().toString().replace("/", ""), name.substring(0, name.length() - 5));
						// Only message_id is read; the other fields of a damage type file are
						// ignored.
						damageTypes.register(ResourceKey.m_135785_(Registries.f_268580_, id), new DamageType(o.get("message_id").getAsString()));
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
		// Only the damage type registry exists in this stub, so any other key throws, even one
		// Minecraft has.
		if (key.equals(Registries.f_268580_)) return (Registry<T>) damageTypes;
		throw new IllegalStateException("Missing registry: " + key);
	}
}
