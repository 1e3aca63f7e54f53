// Stand-in for Minecraft's SoundManager: the playing sounds (silent); tickable sounds tick each client
// tick until they stop, one-shots last one tick, and an id with no sounds.json entry is not played.
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class SoundManager {
	private static final Logger LOGGER = LogUtils.getLogger();
	private final Map<String, JsonObject> soundsJson = new HashMap<>();
	private final Map<SoundInstance, Long> playing = new HashMap<>();
	/** Every sound started, in order. */
	public final List<SoundInstance> played = new ArrayList<>();
	private long ticks;

	public void m_120367_(SoundInstance sound) {
		ResourceLocation id = sound.getLocation();
		// Looks the id up in the namespace's sounds.json on the classpath, cached per namespace,
		// instead of in the loaded resource packs.
		if (!soundsJson.computeIfAbsent(id.m_135827_(), SoundManager::readSoundsJson).has(id.m_135815_())) {
			LOGGER.warn("Unable to play unknown soundEvent: {}", id);
			return;
		}
		playing.put(sound, ticks);
		played.add(sound);
	}

	public void m_120399_(SoundInstance sound) { playing.remove(sound); }
	public boolean m_120403_(SoundInstance sound) { return playing.containsKey(sound); }
	public List<SoundInstance> getPlaying() { return List.copyOf(playing.keySet()); }

	/**
	 * Plays nothing aloud, and drops a non-looping, non-tickable sound on the second tick after it
	 * starts, not when its audio ends.
	 */
	public void tick() {
		for (SoundInstance s : getPlaying()) {
			if (s instanceof TickableSoundInstance t) {
				t.m_7788_();
				if (t.isStopped()) playing.remove(s);
			} else if (!s.isLooping() && playing.get(s) < ticks) {
				playing.remove(s);
			}
		}
		ticks++;
	}

	private static JsonObject readSoundsJson(String namespace) {
		try (InputStream in = SoundManager.class.getResourceAsStream("/assets/" + namespace + "/sounds.json")) {
			return in == null ? new JsonObject() : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			LOGGER.error("Cannot read sounds.json of {}", namespace, e);
			return new JsonObject();
		}
	}
}
