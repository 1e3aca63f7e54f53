/*
 * Tests of the emission event from start to stop. They cover the phase cycle on server and client,
 * the phase change events it posts, and the client fog, sky, cloud, sound and HUD effects. They
 * also cover peak damage with its growing effects and deaths, protection in bunkers and creative
 * mode, and refusal of a second start. game() gives each test a fresh TestGame with the player far
 * from every zone, any running emission stopped, recorded sounds cleared, and a listener
 * collecting EmissionPhaseEvent into events. phase checks that the server EmissionState and the
 * client EmissionClientData agree, so each step also shows the client was told.
 */
package net.solnolia.radiolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.solnolia.radiolib.api.EmissionPhaseEvent;
import net.solnolia.radiolib.api.RadLibAPI;
import net.solnolia.radiolib.radiation.EmissionClientData;
import net.solnolia.radiolib.radiation.EmissionState;
import net.solnolia.radiolib.radiation.EmissionState.Phase;

class EmissionTest {
	/**
	 * Phase events in posting order; changes() renders them as previous>current pairs.
	 */
	private final List<EmissionPhaseEvent> events = new ArrayList<>();

	/** A fresh game with Dev outside every zone and no emission left over from another test. */
	private TestGame game() throws Exception {
		TestGame g = new TestGame();
		// The stop and one tick clear any emission left over before the recorded sounds are
		// cleared.
		g.run("/tp 1000 64 1000", "/radiation emission stop", "tick 1");
		g.main.minecraft.m_91106_().played.clear();
		// Registered for each game, so the events list collects this test's phase changes.
		MinecraftForge.EVENT_BUS.addListener(EmissionPhaseEvent.class, events::add);
		return g;
	}

	private String changes() {
		return events.stream().map(e -> e.getPreviousEmissionPhase() + ">" + e.getEmissionPhase()).collect(Collectors.joining(" "));
	}

	private static void phase(Phase p) {
		assertEquals(p, EmissionState.phase);
		assertEquals(p, EmissionClientData.phase);
	}

	private static String bunker(TestGame g) {
		// Selects 995 60 995 to 1005 70 1005 with a new wand and makes it a bunker around the
		// player's 1000 64 1000 spot.
		return g.run("/radiation tool give", "attack 995 60 995", "interact 1005 70 1005", "/radiation zone create bunker shelter");
	}

	@Test
	void emissionCommandRunsWarmupPeakFadeAndStop() throws Exception {
		TestGame g = game();
		ServerPlayer p = g.main.player;
		String out = g.run("/radiation emission start 3 5", "/radiation emission status");
		assertTrue(out.contains("[RadioLib] Emission started: 3s to hide, then 5s of peak."), out);
		assertTrue(out.contains("[RadioLib] Emission phase: WARMUP (3s left in phase)"), out);
		phase(Phase.WARMUP);
		// A 3 s warmup is 60 ticks: still WARMUP after 59, PEAK on the 60th; the 5 s peak likewise
		// ends on its 100th tick.
		g.run("tick 59");
		phase(Phase.WARMUP);
		assertTrue(g.run("tick 1", "/radiation emission status").contains("PEAK (5s left in phase)"));
		phase(Phase.PEAK);
		g.run("tick 20");
		// The first second of peak costs 3 health, 20 to 17, and applies two effects.
		assertEquals(17f, p.getHealth());
		assertTrue(p.getActiveEffects().containsKey(MobEffects.f_19604_) && p.getActiveEffects().containsKey(MobEffects.f_19615_));
		g.run("tick 79");
		phase(Phase.PEAK);
		assertTrue(g.run("tick 1", "/radiation emission status").contains("FADE (5s left in phase)"));
		phase(Phase.FADE);
		// The fade lasts 100 ticks here and ends in IDLE.
		g.run("tick 99");
		phase(Phase.FADE);
		assertTrue(g.run("tick 1", "/radiation emission status").contains("[RadioLib] Emission phase: IDLE\n"));
		phase(Phase.IDLE);
		// Stopping during warmup goes straight back to IDLE and posts WARMUP>IDLE.
		assertTrue(g.run("/radiation emission start 3 5", "/radiation emission stop").contains("[RadioLib] Emission stopped."));
		phase(Phase.IDLE);
		assertEquals("IDLE>WARMUP WARMUP>PEAK PEAK>FADE FADE>IDLE IDLE>WARMUP WARMUP>IDLE", changes());
		// isStarting marks the first event, isPeak the second and isEnding the stop.
		assertTrue(events.get(0).isStarting() && events.get(1).isPeak() && events.get(5).isEnding());
	}

	@Test
	void clientShowsFogSoundsSkyCloudsAndHint() throws Exception {
		TestGame g = game();
		List<SoundInstance> played = g.main.minecraft.m_91106_().played;
		// Idle baseline: no HUD lines, plain fog from 172.8 to 192, no sky vertices, no sound
		// lines and fancy clouds.
		String idle = g.run("/gamemode creative", "tick 1", "screen");
		assertTrue(idle.contains("HUD: []\nfog colour: [0.62, 0.75, 1.0], fog near 172.8 far 192.0\nsky: 0 vertices")
				&& !idle.contains("sound:") && idle.contains("clouds: FANCY"), idle);
		// halfway through a 2 s warmup the intensity is 0.85 * smoothstep(0.5) = 0.425
		g.run("/radiation emission start 2 100", "tick 20");
		// With i = 0.425 and k = 0.3825 the fog colour is about 0.421, 0.463, 0.618, fog near is
		// 102.76, fog far is 144.4 and the sky alpha is 0.6375.
		RenderSystem.Frame f = RenderSystem.frame;
		float i = 0.425f, k = i * 0.9f;
		assertEquals(0.62f + (0.1f - 0.62f) * k, f.fogColor[0], 1e-4);
		assertEquals(0.75f * (1 - k), f.fogColor[1], 1e-4);
		assertEquals(1f - k, f.fogColor[2], 1e-4);
		assertEquals(172.8f + (8 - 172.8f) * i, f.fogNear, 1e-3);
		assertEquals(192f + (80 - 192f) * i, f.fogFar, 1e-3);
		assertEquals(24, f.skyVertices);
		assertEquals(1.5f * i, f.skyColor[3], 1e-4);
		String warm = g.run("screen");
		assertTrue(warm.contains("clouds: OFF"), warm);
		// Each loop's volume scales with intensity: wind 0.9 * 0.425 = 0.3825, whoosh 0.34 and
		// music 0.2975.
		for (String[] loop : new String[][]{{"wind", "0.9"}, {"whoosh", "0.8"}, {"music", "0.7"}}) {
			SoundInstance s = g.main.minecraft.m_91106_().getPlaying().stream()
					.filter(x -> x.getLocation().toString().equals("radiolib:emission_" + loop[0])).findFirst().orElseThrow();
			assertTrue(s.isLooping());
			assertEquals(Float.parseFloat(loop[1]) * i, s.getVolume(), 1e-4, loop[0]);
		}
		// the hint blinks: 8 frames on, 8 off
		StringBuilder blink = new StringBuilder();
		for (int t = 0; t < 24; t++) {
			g.run("tick 1");
			blink.append(RenderSystem.frame.hud.size());
			assertTrue(RenderSystem.frame.hud.stream().allMatch(h -> h.startsWith("Search a bunker and hide")));
		}
		String b = blink.toString();
		// Over 24 ticks the HUD line count must show runs of exactly eight 1s and eight 0s, so the
		// blink period is 16 ticks.
		assertTrue(b.contains("11111111") && b.contains("00000000") && !b.contains("111111111") && !b.contains("000000000"), b);
		// 1800 more ticks give each one-shot cue time to play at least once.
		g.run("tick 1800");
		for (String cue : new String[]{"psy", "thunder", "rain_thunder", "crow", "scream"})
			assertTrue(played.stream().anyMatch(s -> s.getLocation().toString().equals("radiolib:emission_" + cue)), cue);
		bunker(g);
		// Inside the bunker the hint is replaced by one steady safe-zone line for a full blink
		// period.
		for (int t = 0; t < 16; t++) {
			g.run("tick 1");
			assertTrue(RenderSystem.frame.hud.size() == 1 && RenderSystem.frame.hud.get(0).startsWith("You're in a Safe Zone!"));
		}
		String end = g.run("/radiation emission stop", "tick 1", "screen");
		assertTrue(end.contains("HUD: []\nfog colour: [0.62, 0.75, 1.0], fog near 172.8 far 192.0\nsky: 0 vertices")
				&& end.contains("clouds: FANCY") && !end.contains("(loop)"), end);
		// Across the whole run emission_psy plays exactly twice.
		assertEquals(2, played.stream().filter(s -> s.getLocation().toString().equals("radiolib:emission_psy")).count());
	}

	@Test
	void peakDamageGrowsAddsBlindnessAndKillsAtThreeHundredTicks() throws Exception {
		TestGame g = game();
		ServerPlayer p = g.main.player;
		List<LivingDeathEvent> deaths = new ArrayList<>();
		MinecraftForge.EVENT_BUS.addListener(LivingDeathEvent.class, deaths::add);
		// With zero warmup and a 20 s peak, health is 13 after 2 s, so the first two pulses cost 3
		// and then 4.
		g.run("/radiation emission start 0 20", "tick 40");
		assertEquals(13f, p.getHealth());
		g.run("tick 100");
		assertFalse(p.getActiveEffects().containsKey(MobEffects.f_19610_));
		// At 7 s there is no blindness yet, and the other effect has amplifier 1.
		assertEquals(1, p.getActiveEffects().get(MobEffects.f_19615_).getAmplifier());
		// the 8 s pulse kills and the respawn drops its effects; the 9 s one leaves blindness and wither 2
		g.run("tick 40");
		assertTrue(p.getActiveEffects().containsKey(MobEffects.f_19610_));
		assertEquals(2, p.getActiveEffects().get(MobEffects.f_19615_).getAmplifier());
		// pulses kill at 5, 8, 10, 12 and 14 s; the 15 s pulse alone (17) would not
		g.run("tick 119");
		assertEquals(5, deaths.size());
		assertEquals(20f, p.getHealth());
		g.run("tick 1");
		assertEquals(6, deaths.size());
		assertTrue(p.messages.contains("Dev died of radiation sickness"));
	}

	@Test
	void bunkerAndCreativePlayersAreSparedAndKeepTheirCount() throws Exception {
		TestGame g = game();
		ServerPlayer p = g.main.player;
		assertTrue(bunker(g).contains("Bunker 'shelter' created"));
		// Inside the bunker, 3 s of peak leave health and effects untouched.
		g.run("/radiation emission start 0 20", "tick 60");
		assertEquals(20f, p.getHealth());
		assertTrue(p.getActiveEffects().isEmpty());
		g.run("/tp 1100 64 1100", "/gamemode creative", "tick 60");
		assertEquals(20f, p.getHealth());
		assertTrue(p.getActiveEffects().isEmpty());
		// Back in survival the first pulse again costs 3, so the spared seconds did not raise the
		// damage.
		g.run("/gamemode survival", "tick 20");
		assertEquals(17f, p.getHealth());
	}

	@Test
	void phasesMoveOneStepPerTickAndASecondStartIsRefused() throws Exception {
		TestGame g = game();
		// Zero-length warmup and peak still advance only one phase per tick.
		assertTrue(RadLibAPI.startEmission(0, 0));
		g.run("tick 1");
		phase(Phase.PEAK);
		g.run("tick 1");
		phase(Phase.FADE);
		long end = EmissionState.endTick;
		// A second start during FADE is refused by both the command and the API, and it leaves
		// endTick and the events unchanged.
		String out = g.run("/radiation emission start 3 5");
		assertTrue(out.contains("[RadioLib] An emission is already running. Use /radiation emission stop first."), out);
		assertFalse(RadLibAPI.startEmission(3, 5));
		phase(Phase.FADE);
		assertEquals(end, EmissionState.endTick);
		assertEquals("IDLE>WARMUP WARMUP>PEAK PEAK>FADE", changes());
	}
}
