/*
 * Reads debuff stages for each radiation type from debuffs.json into a shared map that other code
 * queries by dose. load() first writes the built-in defaults if the file is absent, then parses
 * each type's stages, sorts them by threshold and swaps the whole map into STAGES in one
 * assignment. activeStage depends on that ascending order to stop at the first stage the dose
 * misses. stagesFor and activeStage only read the current map, so calling them before load() finds
 * no stages.
 */
package net.solnolia.radiolib.radiation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Loads {@code debuffs.json}, writing a default file first if it is missing.
 *
 * <p>Format:
 * <pre>{@code
 * {
 *   "rad":     { "stages": [ { "name": "low", "threshold": 150,
 *                              "damage": 1.0, "chance": 0.2,
 *                              "effects": [ { "effect": "minecraft:hunger", "amplifier": 0 } ] }, ... ] },
 *   "bio":     { "stages": [ ... ] },
 *   "psy":     { "stages": [ ... ] }
 * }
 * }</pre>
 *
 * <p>Stages are checked in ascending threshold order; the highest stage with
 * {@code dose > threshold + cap} wins.
 */
public class DebuffConfig {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	/**
	 * One debuff level; parseStage fills every field and falls back to defaults for missing keys.
	 */
	public static class Stage {
		public String name;
		public double threshold;
		public float damage;
		public double chance;
		public final List<Effect> effects = new ArrayList<>();
	}

	/**
	 * An effect id and amplifier as written in the file; the id is kept as a string and is not
	 * checked here.
	 */
	public static class Effect {
		public final String id;
		public final int amplifier;

		public Effect(String id, int amplifier) {
			this.id = id;
			this.amplifier = amplifier;
		}
	}

	/**
	 * load() replaces this map as a whole instead of editing it, and volatile makes a reader on
	 * another thread see the new map; a type missing from the file has no key here.
	 */
	private static volatile Map<RadType, List<Stage>> STAGES = new EnumMap<>(RadType.class);

	public static List<Stage> stagesFor(RadType type) {
		List<Stage> list = STAGES.get(type);
		return list == null ? List.of() : list;
	}

	/**
	 * Keeps the last stage the dose passes and stops at the first one it misses. With rad stages
	 * 150, 400, 900 and 1800 and a cap of 0, a dose of 500 passes low and medium and fails 900, so
	 * the result is medium. With a cap of 100 the dose must exceed 250 and then 500, so it stays
	 * at low. Returns null when the type has no stages or the dose does not exceed the first
	 * threshold plus cap.
	 */
	public static Stage activeStage(RadType type, double dose, double cap) {
		List<Stage> list = STAGES.get(type);
		if (list == null)
			return null;
		Stage active = null;
		for (Stage s : list) {
			if (dose > s.threshold + cap)
				active = s;
			else
				break;
		}
		return active;
	}

	/**
	 * Builds a fresh map and publishes it even after an error. Types parsed before a failure keep
	 * their stages, while the failing type and the types after it in RadType order are dropped. A
	 * missing or unreadable file leaves an empty map.
	 */
	public static void load() {
		Path path = RadPaths.file("debuffs.json");
		if (!Files.exists(path))
			writeDefault(path);
		Map<RadType, List<Stage>> map = new EnumMap<>(RadType.class);
		try (Reader r = Files.newBufferedReader(path)) {
			JsonObject root = GSON.fromJson(r, JsonObject.class);
			if (root != null) {
				for (RadType type : RadType.values()) {
					if (!root.has(type.shortId) || !root.get(type.shortId).isJsonObject())
						continue;
					JsonObject to = root.getAsJsonObject(type.shortId);
					if (!to.has("stages") || !to.get("stages").isJsonArray())
						continue;
					List<Stage> stages = new ArrayList<>();
					// An element that is not a JSON object throws here, which ends the parse for
					// this type and all later ones.
					for (JsonElement el : to.getAsJsonArray("stages"))
						stages.add(parseStage(el.getAsJsonObject()));
					// The early break in activeStage needs this ascending order; the sort is
					// stable, so stages with equal thresholds keep their file order.
					stages.sort((a, b) -> Double.compare(a.threshold, b.threshold));
					map.put(type, stages);
				}
			}
		} catch (Exception e) {
			LOGGER.error("[RadioLib] Failed to load debuffs.json", e);
		}
		STAGES = map;
		LOGGER.info("[RadioLib] Debuffs loaded for {} types", map.size());
	}

	/**
	 * Missing keys fall back to name stage, threshold 0, damage 0 and chance 1.0, so an empty
	 * object becomes a stage that any positive dose above the cap reaches.
	 */
	private static Stage parseStage(JsonObject o) {
		Stage s = new Stage();
		s.name = o.has("name") ? o.get("name").getAsString() : "stage";
		s.threshold = o.has("threshold") ? o.get("threshold").getAsDouble() : 0;
		s.damage = o.has("damage") ? o.get("damage").getAsFloat() : 0;
		s.chance = o.has("chance") ? o.get("chance").getAsDouble() : 1.0;
		if (o.has("effects") && o.get("effects").isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray("effects")) {
				JsonObject eo = e.getAsJsonObject();
				// Entries without an effect id are skipped; a missing amplifier counts as 0.
				if (!eo.has("effect"))
					continue;
				s.effects.add(new Effect(eo.get("effect").getAsString(),
						eo.has("amplifier") ? eo.get("amplifier").getAsInt() : 0));
			}
		}
		return s;
	}

	/**
	 * Each row holds name, threshold, damage, chance and the effect strings, in the order stages()
	 * casts them. Write errors are only logged, and load() then finds no file and loads nothing.
	 */
	private static void writeDefault(Path path) {
		JsonObject root = new JsonObject();
		root.add("rad", stages(new Object[][]{
				{"low", 150, 1.0, 0.2, new String[]{"minecraft:hunger:0"}},
				{"medium", 400, 2.0, 0.6, new String[]{"minecraft:weakness:0", "minecraft:slowness:0"}},
				{"high", 900, 4.0, 1.0, new String[]{"minecraft:nausea:0", "minecraft:slowness:1", "minecraft:weakness:1"}},
				{"acute", 1800, 8.0, 1.0, new String[]{"minecraft:wither:1", "minecraft:slowness:2"}}
		}));
		root.add("bio", stages(new Object[][]{
				{"low", 120, 1.0, 0.15, new String[]{"minecraft:hunger:0"}},
				{"medium", 350, 2.0, 0.5, new String[]{"minecraft:hunger:1", "minecraft:poison:0"}},
				{"high", 800, 4.0, 1.0, new String[]{"minecraft:poison:1", "minecraft:weakness:1"}},
				{"acute", 1600, 7.0, 1.0, new String[]{"minecraft:wither:1", "minecraft:hunger:2"}}
		}));
		root.add("psy", stages(new Object[][]{
				{"low", 100, 1.0, 0.2, new String[]{"minecraft:nausea:0"}},
				{"medium", 300, 2.0, 0.5, new String[]{"minecraft:nausea:0", "minecraft:darkness:0"}},
				{"high", 700, 4.0, 1.0, new String[]{"minecraft:blindness:0", "minecraft:nausea:0"}},
				{"acute", 1400, 8.0, 1.0, new String[]{"minecraft:wither:1", "minecraft:blindness:0"}}
		}));
		try {
			Files.createDirectories(path.getParent());
			try (Writer w = Files.newBufferedWriter(path)) {
				GSON.toJson(root, w);
			}
		} catch (Exception e) {
			LOGGER.error("[RadioLib] Failed to write default debuffs.json", e);
		}
	}

	private static JsonObject stages(Object[][] rows) {
		JsonObject o = new JsonObject();
		JsonArray arr = new JsonArray();
		for (Object[] row : rows) {
			JsonObject s = new JsonObject();
			s.addProperty("name", (String) row[0]);
			s.addProperty("threshold", (Number) row[1]);
			s.addProperty("damage", (Number) row[2]);
			s.addProperty("chance", (Number) row[3]);
			JsonArray effs = new JsonArray();
			for (String e : (String[]) row[4]) {
				// "namespace:effect:amplifier" -> effect id + amplifier
				int lastColon = e.lastIndexOf(':');
				JsonObject eo = new JsonObject();
				// For minecraft:slowness:1 the last colon splits off the effect minecraft:slowness
				// and the amplifier 1; splitting at the last colon keeps the namespace colon
				// inside the id.
				eo.addProperty("effect", e.substring(0, lastColon));
				eo.addProperty("amplifier", Integer.parseInt(e.substring(lastColon + 1)));
				effs.add(eo);
			}
			s.add("effects", effs);
			arr.add(s);
		}
		o.add("stages", arr);
		return o;
	}
}
