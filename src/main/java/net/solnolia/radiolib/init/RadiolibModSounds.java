/*
 * Declares the sound-event registry for the radiolib namespace with fourteen entries: six geiger
 * sounds and eight emission sounds. Each supplier builds its SoundEvent from a ResourceLocation
 * whose path equals the entry's own registry name. No SoundEvent exists until Forge fills the
 * sound registry, which happens only after REGISTRY is registered on the mod event bus, so the
 * RegistryObject fields must not be read before then.
 */
package net.solnolia.radiolib.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RadiolibModSounds {
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS,
			"radiolib");
	/**
	 * The name passed to register and the ResourceLocation path are kept identical for every entry
	 * here.
	 */
	public static final RegistryObject<SoundEvent> GEIGER2 = REGISTRY.register("geiger2",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "geiger2")));
	public static final RegistryObject<SoundEvent> GEIGER3 = REGISTRY.register("geiger3",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "geiger3")));
	public static final RegistryObject<SoundEvent> GEIGER4 = REGISTRY.register("geiger4",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "geiger4")));
	public static final RegistryObject<SoundEvent> GEIGER1 = REGISTRY.register("geiger1",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "geiger1")));
	public static final RegistryObject<SoundEvent> GEIGER5 = REGISTRY.register("geiger5",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "geiger5")));
	public static final RegistryObject<SoundEvent> GEIGER6 = REGISTRY.register("geiger6",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "geiger6")));

	// Emission sounds
	public static final RegistryObject<SoundEvent> EMISSION_WIND = REGISTRY.register("emission_wind",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "emission_wind")));
	/**
	 * EmissionClient fetches the emission sounds from ForgeRegistries by these name strings rather
	 * than through the fields, so renaming one here makes its lookup there come back null and that
	 * loop or cue is skipped.
	 */
	public static final RegistryObject<SoundEvent> EMISSION_WHOOSH = REGISTRY.register("emission_whoosh",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "emission_whoosh")));
	public static final RegistryObject<SoundEvent> EMISSION_THUNDER = REGISTRY.register("emission_thunder",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "emission_thunder")));
	public static final RegistryObject<SoundEvent> EMISSION_PSY = REGISTRY.register("emission_psy",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "emission_psy")));
	public static final RegistryObject<SoundEvent> EMISSION_CROW = REGISTRY.register("emission_crow",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "emission_crow")));
	public static final RegistryObject<SoundEvent> EMISSION_SCREAM = REGISTRY.register("emission_scream",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "emission_scream")));
	public static final RegistryObject<SoundEvent> EMISSION_RAIN_THUNDER = REGISTRY.register("emission_rain_thunder",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "emission_rain_thunder")));
	public static final RegistryObject<SoundEvent> EMISSION_MUSIC = REGISTRY.register("emission_music",
			() -> SoundEvent.m_262824_(new ResourceLocation("radiolib", "emission_music")));
}
