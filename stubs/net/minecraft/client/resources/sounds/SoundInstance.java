// Stand-in for Minecraft's SoundInstance: a sound to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
	enum Attenuation { NONE, LINEAR }

	static RandomSource m_235150_() {
		return RandomSource.create();
	}

	ResourceLocation getLocation();
	float getVolume();
	float getPitch();
	boolean isLooping();
}
