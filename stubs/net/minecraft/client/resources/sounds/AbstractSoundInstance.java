// Stand-in for Minecraft's AbstractSoundInstance: volume, pitch, position and looping fields.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
	private final ResourceLocation location;
	protected final SoundSource source;
	protected float f_119573_ = 1f;
	protected float f_119574_ = 1f;
	protected double f_119575_, f_119576_, f_119577_;
	protected boolean f_119578_;
	protected int f_119579_;
	protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
	protected boolean f_119582_;

	/**
	 * Drops the random source the real class keeps for sampling the resolved sound's volume and
	 * pitch.
	 */
	protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
		this.location = event.getLocation();
		this.source = source;
	}

	@Override
	public ResourceLocation getLocation() { return location; }
	@Override
	public float getVolume() { return f_119573_; }
	@Override
	public float getPitch() { return f_119574_; }
	@Override
	public boolean isLooping() { return f_119578_; }
}
