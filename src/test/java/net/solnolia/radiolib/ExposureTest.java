/*
 * Drives radiation exposure end to end through one shared TestGame. Each test calls setup to
 * rewrite the JSON files in config/radlib and reload them, then moves the player with console
 * lines and compares the per-type dose that /radiation dose prints. start redirects System.err
 * into err so that config load failures can be asserted. It also registers Forge event bus
 * listeners that turn stage, zone and death events into strings in events, which setup clears
 * after its own reset. Game, player, events and err are static and shared, so every test relies on
 * setup running first.
 */
package net.solnolia.radiolib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import net.solnolia.radiolib.api.RadiationDeathEvent;
import net.solnolia.radiolib.api.RadiationStageEvent;
import net.solnolia.radiolib.api.ZoneChangeEvent;

/** One launcher for the class (the host loads the mod once per JVM); setup() resets Dev and the configs. */
class ExposureTest {
	static TestGame game;
	/**
	 * Filled by the listeners in start, e.g. "stage psy safe>low", or "zone [alpha][][alpha]" with
	 * the entered, exited and current zone lists in that order.
	 */
	static final List<String> events = new ArrayList<>();
	/**
	 * Collects everything written to System.err for the rest of the run and is never cleared, so
	 * checks can only test that a message is contained somewhere.
	 */
	static final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@BeforeAll
	static void start() throws Exception {
		System.setErr(new PrintStream(err, true));
		game = new TestGame();
		MinecraftForge.EVENT_BUS.addListener(RadiationStageEvent.class, e -> events.add("stage " + e.getTypeId() + " " + e.getPreviousStage() + ">" + e.getStage()));
		MinecraftForge.EVENT_BUS.addListener(ZoneChangeEvent.class, e -> events.add("zone " + e.getEntered() + e.getExited() + e.getCurrent()));
		MinecraftForge.EVENT_BUS.addListener(RadiationDeathEvent.class, e -> events.add("death " + e.getTypeId() + " " + e.getPlayer().getScoreboardName()));
	}

	/** Empties config/radlib, writes the given (name, json) files, reloads, and puts Dev back in survival, healthy and empty-handed. */
	static void setup(String... files) throws Exception {
		// Killing restores the player's health and clearing all types zeroes the doses before the
		// files change.
		game.run("/kill", "/radiation clear all @s");
		Collections.fill(game.main.player.m_150109_().f_35974_, ItemStack.EMPTY);
		// game.config("") is the config/radlib folder itself, so every file in it is deleted;
		// files a test does not pass are regenerated on reload, as the first test checks.
		for (Path p : Files.list(game.config("")).toList()) Files.delete(p);
		// Arguments come in name, content pairs. Single quotes become double so the JSON can sit
		// inline, which means content cannot hold an apostrophe. An odd count throws on files[i +
		// 1].
		for (int i = 0; i < files.length; i += 2) Files.writeString(game.config(files[i]), files[i + 1].replace('\'', '"'));
		// Reload must follow the writes; 5000 64 5000 lies outside every zone these tests define,
		// and hold 0 selects the first slot.
		game.run("/radiation reload", "/gamemode survival", "/tp 5000 64 5000 minecraft:overworld", "hold 0");
		// Cleared last so that zone exits or stage drops caused by the reset itself are not
		// counted.
		events.clear();
	}

	/**
	 * Runs the lines, then queries the dose and keeps the text from "rad=" on, e.g. "rad=6.0
	 * bio=0.0 psy=0.0"; a reply without "rad=" makes substring(-1) throw.
	 */
	static String dose(String... lines) {
		game.run(lines);
		String out = game.run("/radiation dose");
		return out.substring(out.indexOf("rad=")).trim();
	}

	static boolean has(String effect) {
		return game.main.player.getActiveEffects().containsKey(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effect)));
	}

	static List<String> seen(String kind) {
		return events.stream().filter(s -> s.startsWith(kind)).toList();
	}

	static final String ATTRS = "item_attributes.json", ZONES = "zones.json";

	@Test
	void configsAreWrittenWhenMissingAndRead() throws Exception {
		setup();
		assertTrue(Files.readString(game.config(ZONES)).contains("// RADIUS - sphere"));
		String debuffs = Files.readString(game.config("debuffs.json"));
		assertTrue(debuffs.contains("\"minecraft:nausea\"") && !debuffs.contains("confusion"));
		assertArrayEquals(getClass().getResourceAsStream("/assets/radiolib/wiki.txt").readAllBytes(), Files.readAllBytes(game.config("wiki.txt")));
		// the commented default: reactor_core (tier 4, 70) at spawn, less decay 2
		assertEquals("rad=68.0 bio=0.0 psy=0.0", dose("/tp 0 64 0", "tick 20"));
		// zones.json with block and line comments still parses, and zones_generated.json loads
		// beside it, so at 5 64 5 a rad 12 box and a bio 11 box both apply.
		setup(ZONES, "{/* manual\n zones */ 'zones': [ // one\n{'type':'rad','intensity':12,'from':[0,0,0],'to':[9,99,9]}]}",
				"zones_generated.json", "{'zones':[{'type':'bio','intensity':11,'from':[0,0,0],'to':[9,99,9]}]}",
				"debuffs.json", "{}", "foods.json", "{'minecraft':{'apple':{'rad':{'flush':4}}}}",
				ATTRS, "{'minecraft':{'stick':{'mainhand':[{'attribute':'radiolib:psy_emission','amount':5}]}}}");
		// An existing file is kept as written, not refilled with defaults.
		assertEquals("{}", Files.readString(game.config("debuffs.json")));
		game.run("/give minecraft:stick", "/give minecraft:apple", "/tp 5 64 5");
		// rad 12 less 2 is 10, bio 11 less 1 is 10, and the stick's psy emission 5 less 3 is 2;
		// the other tests show the same per-second decays of 2, 1 and 3.
		assertEquals("rad=10.0 bio=10.0 psy=2.0", dose("tick 20"));
		// hold 1 picks the apple and use eats it: its rad flush of 4 takes 10 to 6 at once, and
		// with no tick bio and psy stay.
		assertEquals("rad=6.0 bio=10.0 psy=2.0", dose("hold 1", "use"));
	}

	@Test
	void survivalPlayerTakesDoseAndStagesAndDeathClearsIt() throws Exception {
		setup(ZONES, "{'zones':[{'type':'rad','mode':'contact','block':'minecraft:magma_block','tier':1},"
				+ "{'type':'rad','intensity':5,'from':[100,0,100],'to':[109,99,109]},{'type':'rad','intensity':302,'from':[200,0,200],'to':[209,99,209]}]}");
		// contact tier 1 (8) is the strongest, less decay 2
		assertEquals("rad=6.0 bio=0.0 psy=0.0", dose("/tp 100 64 100", "/setblock 100 63 100 minecraft:magma_block", "tick 20"));
		// Creative and spectator each run a full second, yet the dose stays 6: in those modes it
		// neither rises nor decays.
		assertEquals("rad=6.0 bio=0.0 psy=0.0", dose("/gamemode creative", "tick 20", "/gamemode spectator", "tick 20", "/gamemode survival"));
		assertEquals("rad=4.0 bio=0.0 psy=0.0", dose("/tp 0 64 5000", "tick 20"));
		// Three seconds take 4 to 2 to 0, and the dose stays at 0 instead of going negative.
		assertEquals("rad=0.0 bio=0.0 psy=0.0", dose("tick 60"));
		// 300 a second: low, medium, medium (900 is not above 900), then high with nausea and damage
		game.run("/tp 200 64 200", "tick 80");
		// After four seconds the dose is 4 × (302 - 2) = 1200, which is in the high stage.
		assertTrue(has("minecraft:nausea") && !has("minecraft:hunger") && game.main.player.getHealth() <= 16);
		String out = "";
		// Waits at most ten more seconds and stops at the first output holding the death message.
		for (int i = 0; i < 10 && !out.contains("Dev died of radiation sickness"); i++) out = game.run("tick 20");
		assertTrue(out.contains("Dev died of radiation sickness"));
		assertEquals("rad=0.0 bio=0.0 psy=0.0", dose());
	}

	@Test
	void stageZoneAndDeathEventsAreFired() throws Exception {
		// Only named zones show up in zone events: the unnamed tier-0 zone over alpha's box never
		// appears in the lists below.
		setup(ZONES, "{'zones':[{'name':'alpha','type':'psy','intensity':203,'from':[300,0,300],'to':[320,99,310]},"
				+ "{'name':'beta','type':'psy','tier':0,'mode':'radius','center':[318,64,305],'radius':2},{'type':'psy','tier':0,'from':[300,0,300],'to':[320,99,310]}]}");
		game.run("/tp 301 64 305", "tick 20", "/tp 318 64 305", "tick 20", "/tp 400 64 400", "tick 20");
		assertEquals(List.of("zone [alpha][][alpha]", "zone [beta][][alpha, beta]", "zone [][alpha, beta][]"), seen("zone"));
		assertEquals(List.of("stage psy safe>low", "stage psy low>medium"), seen("stage"));
		game.run("/tp 301 64 305");
		// Up to 15 seconds back inside alpha, stopping at the first death event.
		for (int i = 0; i < 15 && seen("death").isEmpty(); i++) game.run("tick 20");
		// The kill ends the run even if no death came; the exact list below shows that it is not
		// reported as a radiation death.
		game.run("/kill");
		assertTrue(seen("stage").contains("stage psy medium>high"));
		assertEquals(List.of("death psy Dev"), seen("death"));
	}

	@Test
	void bunkerShieldsFromZonesAndEmission() throws Exception {
		setup(ZONES, "{'zones':[{'type':'rad','intensity':10,'from':[400,0,400],'to':[420,99,410]},{'type':'rad','intensity':22,'from':[400,0,400],'to':[420,99,410]},"
				+ "{'type':'bunker','from':[400,0,400],'to':[405,99,410]}]}",
				ATTRS, "{'minecraft':{'stick':{'mainhand':[{'attribute':'radiolib:rad_resistance','amount':1},"
				+ "{'attribute':'radiolib:rad_intake_mult','amount':0.5},{'attribute':'radiolib:rad_emission','amount':3}]}}}");
		game.run("/give minecraft:stick");
		// Inside the bunker part the dose stays 0, so both zones and the stick's own emission are
		// blocked.
		assertEquals("rad=0.0 bio=0.0 psy=0.0", dose("/tp 402 64 405", "tick 20"));
		// strongest 22 / (1 + resistance 1) * intake 1.5 + emission 3 - decay 2
		assertEquals("rad=17.5 bio=0.0 psy=0.0", dose("/tp 410 64 405", "tick 20"));
	}

	@Test
	void zonesRespectWaterOnlyAndDimension() throws Exception {
		setup(ZONES, "{'zones':[{'type':'bio','intensity':11,'water_only':true,'from':[500,0,500],'to':[510,99,510]},"
				+ "{'type':'psy','intensity':13,'dimension':'minecraft:the_nether','from':[600,0,600],'to':[610,99,610]}]}");
		assertEquals("rad=0.0 bio=0.0 psy=0.0", dose("/tp 500 64 500", "tick 20", "/tp 600 64 600", "tick 20"));
		// Water in the player's own block switches the bio zone on: 11 less 1.
		assertEquals("rad=0.0 bio=10.0 psy=0.0", dose("/tp 500 64 500", "/setblock 500 64 500 minecraft:water", "tick 20"));
		// In the Nether box psy gives 13 less 3, while bio, now outside its zone, decays from 10
		// to 9.
		assertEquals("rad=0.0 bio=9.0 psy=10.0", dose("/tp 600 64 600 minecraft:the_nether", "tick 20"));
	}

	@Test
	void stageNeedsDoseStrictlyAboveThresholdPlusCap() throws Exception {
		// Stage s needs more than threshold 10 plus the stick's rad_cap of 15, that is above 25.
		setup(ZONES, "{'zones':[{'type':'rad','intensity':14.5,'from':[700,0,700],'to':[710,99,710]}]}",
				"debuffs.json", "{'rad':{'stages':[{'name':'s','threshold':10,'effects':[{'effect':'minecraft:hunger'}]}]}}",
				ATTRS, "{'minecraft':{'stick':{'mainhand':[{'attribute':'radiolib:rad_cap','amount':15}]}}}");
		game.run("/give minecraft:stick", "/tp 700 64 700", "tick 20");
		assertFalse(has("minecraft:hunger"));
		// Two seconds of 12.5 make exactly 25, still no hunger, since the stage needs strictly
		// more.
		assertEquals("rad=25.0 bio=0.0 psy=0.0", dose("tick 20"));
		assertFalse(has("minecraft:hunger"));
		game.run("tick 20");
		// The third second reaches 37.5, above 25, so hunger applies, and health stays full.
		assertTrue(has("minecraft:hunger") && game.main.player.getHealth() == 20);
	}

	@Test
	void brokenConfigIsLoggedAndTheOthersStillLoad() throws Exception {
		// zones.json is cut off mid-object, and the stage in debuffs.json has no threshold.
		setup(ZONES, "{'zones':[{'type':'rad'", "zones_generated.json", "{'zones':[{'type':'rad','intensity':12,'from':[800,0,800],'to':[810,99,810]}]}",
				"debuffs.json", "{'rad':{'stages':[{'name':'s','effects':[{'effect':'minecraft:hunger'}]}]}}");
		assertTrue(err.toString().contains("[RadioLib] Failed to load zones.json"));
		// The broken file is left as it was, not replaced by defaults.
		assertEquals("{\"zones\":[{\"type\":\"rad\"", Files.readString(game.config(ZONES)));
		// zones_generated.json still loads: 12 less 2.
		assertEquals("rad=10.0 bio=0.0 psy=0.0", dose("/tp 800 64 800", "tick 20"));
		// The stage without a threshold already applies at a dose of 10.
		assertTrue(has("minecraft:hunger"));
	}
}
