// Stand-in for Minecraft's SimpleSoundInstance: a one-shot sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
	private SimpleSoundInstance(SoundEvent event, float volume, float pitch) {
		super(event, SoundSource.MASTER, SoundInstance.m_235150_());
		f_119573_ = volume;
		f_119574_ = pitch;
		f_119582_ = true;
		f_119580_ = SoundInstance.Attenuation.NONE;
	}

	public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) {
		return new SimpleSoundInstance(event, volume, pitch);
	}
}
