/*
 * Drives the client-side emission effects from EmissionClientData, whose active flag and its
 * intensity at the level's game time decide everything here. The tick handler detects the start
 * and end of an emission through wasActive. At the start it plays the sting, starts the three
 * loops, seeds the ambience timers and turns clouds off. At the end it plays the sting again,
 * stops the loops and restores the saved cloud setting. While active it keeps the loops playing
 * and fires ambience cues on random timers, and the fog and GUI handlers read the same state every
 * frame.
 */
package net.solnolia.radiolib.radiation;

import net.minecraft.ChatFormatting;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-only visual and audio layer for an active Emission: fog tint and
 * distances, looping and random ambience sounds, hidden clouds and the
 * on-screen bunker hint.
 */
@Mod.EventBusSubscriber(modid = "radiolib", value = Dist.CLIENT)
public class EmissionClient {

	/* ── looping sounds (wind / whoosh / music) ───────────────────────── */
	private static final String[] LOOP_NAMES = {"emission_wind", "emission_whoosh", "emission_music"};
	/**
	 * Matches LOOP_NAMES by index and holds the base gain that each loop's level is scaled from.
	 */
	private static final float[] LOOP_GAIN = {0.9f, 0.8f, 0.7f};
	private static final LoopSound[] LOOPS = new LoopSound[LOOP_NAMES.length];

	/* ── ambience / strike sounds (random schedule) ───────────────────── */
	private static final String[] AMB_NAMES = {"emission_thunder", "emission_rain_thunder", "emission_crow", "emission_scream"};
	/**
	 * Min and max seconds between cues, matching AMB_NAMES by index; randomTicks turns each pair
	 * into a tick count.
	 */
	private static final int[][] AMB_RANGE = {{15, 30}, {25, 50}, {20, 40}, {45, 90}}; // seconds
	private static final float[] AMB_VOL = {0.7f, 0.6f, 0.55f, 0.28f};
	private static final float[] AMB_PITCH = {1.0f, 1.0f, 1.0f, 0.92f};
	/**
	 * Ticks left until each ambience cue plays; onClientTick lowers each count by one per tick
	 * while the emission is active.
	 */
	private static final int[] ambNextIn = new int[AMB_NAMES.length];

	/* ── psy "sting" (played when the emission starts and ends) ────────── */
	private static final String STING_NAME = "emission_psy";
	private static final float STING_VOLUME = 0.45f;

	/* ── state ────────────────────────────────────────────────────────── */
	private static boolean wasActive = false;

	/**
	 * Uses the client level's game time, or 0 with no level loaded, so intensity and the hint's
	 * blink follow the world clock rather than the frame rate.
	 */
	private static long now() {
		Minecraft mc = Minecraft.m_91087_();
		return mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
	}

	/** Current emission intensity at the client's game time. */
	private static float intensity() {
		return EmissionClientData.intensity(now());
	}

	/* ════════════════════════════════════════════════════════════════════
	 * Fog
	 * ════════════════════════════════════════════════════════════════════ */

	@SubscribeEvent
	public static void onFogColor(ViewportEvent.ComputeFogColor event) {
		float i = intensity();
		if (i <= 0.01f)
			return;
		// The tint goes at most 90% of the way toward dark red. At intensity 1, a red of 0.5
		// becomes 0.5 + (0.1 − 0.5) × 0.9 = 0.14, and green and blue keep a tenth of their value.
		float k = Math.min(1.0f, i * 0.9f);
		event.setRed(lerp(event.getRed(), 0.1f, k));
		event.setGreen(lerp(event.getGreen(), 0.0f, k));
		event.setBlue(lerp(event.getBlue(), 0.0f, k));
	}

	@SubscribeEvent
	public static void onRenderFog(ViewportEvent.RenderFog event) {
		// Intensity is used unclamped as the blend factor, so at 0.5 a far plane of 192 becomes
		// 192 + (80 − 192) × 0.5 = 136.
		float i = intensity();
		if (i <= 0.01f)
			return;
		// Blend toward far 80 / near 8 so the fog ramps in with the intensity.
		event.setFarPlaneDistance(lerp(event.getFarPlaneDistance(), 80f, i));
		event.setNearPlaneDistance(lerp(event.getNearPlaneDistance(), 8f, i));
		// Forge applies the changed fog distances only when RenderFog is cancelled.
		event.setCanceled(true);
	}

	/* ════════════════════════════════════════════════════════════════════
	 * Audio loop + ambience + sting
	 * ════════════════════════════════════════════════════════════════════ */

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Runs once per tick, in the end phase, so the ambience countdowns are measured in ticks.
		if (event.phase != TickEvent.Phase.END)
			return;
		Minecraft mc = Minecraft.m_91087_();
		// Losing the player or the level counts as inactive, so leaving a world mid-emission takes
		// the end branch and restores clouds.
		boolean active = mc.f_91074_ != null && mc.f_91073_ != null
				&& EmissionClientData.active();
		if (active && !wasActive) {
			playSting(); // start-of-emission cue
			startLoops(mc);
			randomizeAmbienceTimers();
			hideClouds(mc);
		} else if (!active && wasActive) {
			playSting(); // end-of-emission cue
			stopLoops(mc);
			restoreClouds(mc);
		}
		wasActive = active;
		if (!active)
			return;

		float intensity = intensity();

		// Looping ambience — restart if the engine stopped it
		for (int i = 0; i < LOOPS.length; i++) {
			// A null slot, left by a failed lookup or by stopLoops, is retried here on every
			// active tick.
			if (LOOPS[i] == null || !mc.m_91106_().m_120403_(LOOPS[i])) {
				SoundEvent se = lookup(LOOP_NAMES[i]);
				if (se != null) {
					LOOPS[i] = new LoopSound(se, LOOP_GAIN[i]);
					mc.m_91106_().m_120367_(LOOPS[i]);
				}
			}
		}

		// Random ambience cues (thunder, crows, scream)
		for (int i = 0; i < AMB_NAMES.length; i++) {
			// The cue is rescheduled before it plays, so a cue whose sound is missing still waits
			// a full interval instead of retrying each tick. Volume is (0.6 + 0.4 × intensity) ×
			// AMB_VOL, so thunder at intensity 0.5 plays at 0.8 × 0.7 = 0.56.
			if (--ambNextIn[i] <= 0) {
				ambNextIn[i] = randomTicks(AMB_RANGE[i][0], AMB_RANGE[i][1]);
				SoundEvent se = lookup(AMB_NAMES[i]);
				if (se != null) {
					mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
							se, AMB_PITCH[i], (0.6f + 0.4f * intensity) * AMB_VOL[i]));
				}
			}
		}
	}

	private static void startLoops(Minecraft mc) {
		for (int i = 0; i < LOOPS.length; i++) {
			SoundEvent se = lookup(LOOP_NAMES[i]);
			if (se != null) {
				LOOPS[i] = new LoopSound(se, LOOP_GAIN[i]);
				mc.m_91106_().m_120367_(LOOPS[i]);
			}
		}
	}

	/**
	 * Every slot is set back to null so the next start builds fresh instances.
	 */
	private static void stopLoops(Minecraft mc) {
		for (int i = 0; i < LOOPS.length; i++) {
			if (LOOPS[i] != null)
				mc.m_91106_().m_120399_(LOOPS[i]);
			LOOPS[i] = null;
		}
	}

	/** Short one-shot sound play. */
	private static void playSting() {
		SoundEvent se = lookup(STING_NAME);
		if (se != null)
			Minecraft.m_91087_().m_91106_().m_120367_(
					SimpleSoundInstance.m_119755_(se, 1.0f, STING_VOLUME));
	}

	/** Cloud setting saved while clouds are hidden; restored when the emission ends. */
	private static CloudStatus savedClouds = null;

	/**
	 * The null check keeps a second call from overwriting the saved setting with OFF.
	 */
	private static void hideClouds(Minecraft mc) {
		if (savedClouds == null) {
			savedClouds = mc.f_91066_.m_232050_().m_231551_();
			mc.f_91066_.m_232050_().m_231514_(CloudStatus.OFF);
		}
	}

	private static void restoreClouds(Minecraft mc) {
		if (savedClouds != null) {
			mc.f_91066_.m_232050_().m_231514_(savedClouds);
			savedClouds = null;
		}
	}

	/* ════════════════════════════════════════════════════════════════════
	 * Bunker hint text
	 * ════════════════════════════════════════════════════════════════════ */

	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Post event) {
		if (!EmissionClientData.active())
			return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91066_.f_92062_)
			return;

		boolean safe = ZoneConfig.isInBunker(mc.f_91074_);
		Component text = safe
				? Component.m_237113_("You're in a Safe Zone!").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
				: Component.m_237113_("Search a bunker and hide").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);

		GuiGraphics g = event.getGuiGraphics();
		int w = mc.m_91268_().m_85445_();
		int h = mc.m_91268_().m_85446_();
		int tw = mc.f_91062_.m_92852_(text);
		// Centres the text, so on a screen 427 wide with text 150 wide, x is 138, and y sits 55
		// pixels above the bottom. The outside text shows for game times 0–7, hides for 8–15, and
		// so on.
		int x = (w - tw) / 2;
		int y = h - 55;
		// The "outside" text blinks; the safe-zone text stays on
		if (safe || (now() / 8) % 2 == 0)
			g.m_280614_(mc.f_91062_, text, x, y, 0xFFFFFF, true);
	}

	/* ════════════════════════════════════════════════════════════════════
	 * helpers
	 * ════════════════════════════════════════════════════════════════════ */

	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}

	private static void randomizeAmbienceTimers() {
		// Halves each minimum so the first cues can come sooner after the start: thunder's first
		// cue lands 7 to 29 seconds in, against 15 to 29 seconds for later cues.
		for (int i = 0; i < AMB_NAMES.length; i++)
			ambNextIn[i] = randomTicks(AMB_RANGE[i][0] / 2, AMB_RANGE[i][1]);
	}

	private static int randomTicks(int minSec, int maxSec) {
		// Picks whole seconds from minSec up to maxSec − 1 and converts them at 20 ticks per
		// second; Math.max makes an equal pair give exactly minSec.
		return (minSec + (int) (Math.random() * Math.max(1, maxSec - minSec))) * 20;
	}

	private static SoundEvent lookup(String name) {
		// Looks a sound up by registry name, so these strings must match the names
		// RadiolibModSounds registers; every caller treats null as a missing sound.
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("radiolib", name));
	}

	/* ════════════════════════════════════════════════════════════════════
	 * looping sound instance with dynamic volume
	 * ════════════════════════════════════════════════════════════════════ */

	private static class LoopSound extends AbstractTickableSoundInstance {
		private final float gain;

		/**
		 * Uses the WEATHER source and Attenuation.NONE, so the loop's level follows the weather
		 * volume setting and not the player's position; the tick method replaces the starting
		 * 0.0001 in f_119573_.
		 */
		LoopSound(SoundEvent event, float gain) {
			super(event, SoundSource.WEATHER, SoundInstance.m_235150_());
			this.gain = gain;
			this.f_119578_ = true;
			this.f_119579_ = 0;
			this.f_119573_ = 0.0001f;
			this.f_119574_ = 1.0f;
			this.f_119582_ = true;
			this.f_119580_ = SoundInstance.Attenuation.NONE;
			this.f_119575_ = 0.0;
			this.f_119576_ = 0.0;
			this.f_119577_ = 0.0;
		}

		@Override
		public void m_7788_() {
			// The loop stops itself once the player is gone or the emission is over, without
			// waiting for stopLoops.
			if (Minecraft.m_91087_().f_91074_ == null || !EmissionClientData.active()) {
				this.m_119609_();
				return;
			}
			// With gain 0.9 and intensity 0.5 this gives 0.45; the 0.0001 floor keeps f_119573_
			// above zero even at zero intensity.
			float v = gain * EmissionClientData.intensity(now());
			this.f_119573_ = Math.max(0.0001f, v);
		}
	}
}
