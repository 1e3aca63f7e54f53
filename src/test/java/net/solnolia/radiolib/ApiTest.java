/*
 * JUnit tests that drive RadLibAPI against a fresh TestGame in each test. Each check compares an
 * API answer with the game's state or with /radiation command output. They cover doses and type
 * aliases, stages and the five per-type attributes, and zone queries. They also cover zone
 * creation and deletion, including what a client of a remote server receives, the emission phase
 * cycle, and the fallback answers for null players, unknown types and unknown zone names. The
 * attrs, push and zone helpers pack several API reads into one list or string, so each assertion
 * compares a whole row at once.
 */
package net.solnolia.radiolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.solnolia.radiolib.api.RadLibAPI;
import net.solnolia.radiolib.radiation.ZoneConfig;

class ApiTest {
	/**
	 * Attribute suffixes in the order attrs reads them; the listener in the stage test builds
	 * radiolib:rad_<suffix> from this array, so index i gets a modifier of 10 * (i + 1).
	 */
	private static final String[] ATTRS = {"resistance", "cap", "decay_mult", "intake_mult", "emission"};

	/**
	 * Reads resistance, cap, decay multiplier, intake multiplier and emission for one type, in
	 * ATTRS order; for a known type with nothing equipped this row is 0, 0, 1, 1, 0.
	 */
	private static List<Double> attrs(Player p, String t) {
		return List.of(RadLibAPI.getResistance(p, t), RadLibAPI.getCap(p, t), RadLibAPI.getDecayMult(p, t),
				RadLibAPI.getIntakeMult(p, t), RadLibAPI.getEmission(p, t));
	}

	@Test
	void dosesAreReadAndWrittenOnThePlayer() throws Exception {
		TestGame game = new TestGame();
		Player p = game.main.player;
		game.run("tick 20");
		// Twenty ticks at the spawn point already give a rad dose of 68, so the test does not
		// start from zero.
		assertEquals(68, RadLibAPI.getDose(p, "rad"));
		RadLibAPI.setDose(p, "rad", 500);
		// Type names match case-insensitively and through aliases: "Radiation", "RAD", "BIO" and
		// "psy_radiation" all reach the three types, so 500 plus 25.5 reads back as 525.5.
		RadLibAPI.addDose(p, "Radiation", 25.5);
		RadLibAPI.setDose(p, "BIO", 40);
		RadLibAPI.setDose(p, "psy", 7);
		assertEquals(525.5, RadLibAPI.getDose(p, "RAD"));
		assertTrue(game.run("/radiation dose").contains("rad=525.5 bio=40.0 psy=7.0"));
		// A negative add that would go below zero stops at zero: bio 40 - 100 reads as 0.0.
		RadLibAPI.addDose(p, "bio", -100);
		RadLibAPI.clearDose(p, "psy_radiation");
		assertTrue(game.run("/radiation dose").contains("rad=525.5 bio=0.0 psy=0.0"));
		RadLibAPI.clearAllDoses(p);
		assertTrue(game.run("/radiation dose").contains("rad=0.0 bio=0.0 psy=0.0"));
	}

	@Test
	void stageAndAttributesFollowThePlayer() throws Exception {
		TestGame game = new TestGame();
		Player p = game.main.player;
		assertEquals(List.of("rad", "bio", "psy"), RadLibAPI.getTypes());
		for (String t : RadLibAPI.getTypes()) assertEquals(List.of(0.0, 0.0, 1.0, 1.0, 0.0), attrs(p, t), t);
		RadLibAPI.setDose(p, "rad", 150);
		// The stage follows the dose: 150 is still safe, while 400.5 is medium.
		assertEquals("safe", RadLibAPI.getStage(p, "rad"));
		RadLibAPI.setDose(p, "rad", 400.5);
		assertEquals("medium", RadLibAPI.getStage(p, "Radiation"));
		// another mod gives the stick rad attributes 10, 20, 30, 40, 50
		MinecraftForge.EVENT_BUS.addListener(ItemAttributeModifierEvent.class, e -> {
			// Only a stick in the main hand gets the modifiers, so other items and slots keep
			// their base values.
			if (e.getItemStack().m_41720_() != Items.STICK || e.getSlotType() != EquipmentSlot.MAINHAND) return;
			for (int i = 0; i < 5; i++) e.addModifier(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("radiolib", "rad_" + ATTRS[i])),
					new AttributeModifier(UUID.randomUUID(), "test", 10 * (i + 1), AttributeModifier.Operation.ADDITION));
		});
		game.run("/give minecraft:stick");
		// The additions land on the base row for rad only: resistance 0 + 10, cap 0 + 20, decay 1
		// + 30 = 31, intake 1 + 40 = 41, emission 0 + 50. Bio keeps its base row.
		assertEquals(List.of(10.0, 20.0, 31.0, 41.0, 50.0), attrs(p, "RAD"));
		assertEquals(List.of(0.0, 0.0, 1.0, 1.0, 0.0), attrs(p, "bio"));
		// The dose is still 400.5, yet the stage drops from medium to low once the stick's
		// attributes apply, so the stage depends on more than the raw dose.
		assertEquals("low", RadLibAPI.getStage(p, "rad"));
		// This debuffs.json defines only rad, with one stage at 300, and it replaces the stages
		// after reloadAll. 400.5 now maps to mild. Bio has no stage to reach even at 5000, so it
		// reads safe.
		Files.writeString(game.config("debuffs.json"), "{\"rad\":{\"stages\":[{\"name\":\"mild\",\"threshold\":300}]}}");
		RadLibAPI.reloadAll();
		assertEquals("mild", RadLibAPI.getStage(p, "rad"));
		RadLibAPI.setDose(p, "bio", 5000);
		assertEquals("safe", RadLibAPI.getStage(p, "bio"));
	}

	@Test
	void zonesAreAnsweredCreatedDeletedAndPushed() throws Exception {
		TestGame game = new TestGame();
		Player p = game.main.player;
		// listZoneNames and getZonesAt answer only named zones, so the default unnamed contact
		// zone never shows up in them, although the magma block is placed first.
		game.run("/setblock 0 63 0 minecraft:magma_block");
		assertEquals(List.of("example_city", "reactor_core"), RadLibAPI.listZoneNames());
		assertEquals(List.of("example_city", "reactor_core"), RadLibAPI.getZonesAt(p));
		assertTrue(RadLibAPI.isInZone(p, "reactor_core") && RadLibAPI.zoneExists("example_city") && !RadLibAPI.isInBunker(p));
		assertEquals(70.0, RadLibAPI.getAmbient(p, "rad"));
		assertEquals(0.0, RadLibAPI.getAmbient(p, "bio"));
		// Row order is tier, type, intake, bunker, generated: example_city is a hand-written rad
		// tier 3 zone with intake 40.0.
		assertEquals(List.of(3, "rad", 40.0, false, false), zone("example_city"));
		// a client on a remote server keeps what is pushed to it
		game.main.minecraft.setSingleplayerServer(null);
		try {
			Files.writeString(game.config("zones.json"), "{\"zones\":[{\"name\":\"pit\",\"type\":\"psy\",\"tier\":5,\"mode\":\"radius\",\"center\":[0,64,0],\"radius\":3}]}");
			// Syncing from disk replaces the zones with the single pit zone and pushes it. Pit is
			// psy tier 5 with radius 3 around the player, so ambient psy is 300 and rad falls to
			// 0.
			assertEquals("true true", push(() -> { RadLibAPI.syncZonesFromDisk(); return true; }));
			assertEquals(List.of("pit"), RadLibAPI.listZoneNames());
			assertEquals(300.0, RadLibAPI.getAmbient(p, "psy"));
			assertEquals(0.0, RadLibAPI.getAmbient(p, "rad"));
			// Type "Bio" is lowercased; lab is stored as a generated zone and pushed, and the
			// bunker that follows also encloses the player.
			assertEquals("true true", push(() -> RadLibAPI.createRadZone("minecraft:overworld", "Bio", 2, "lab", -1, 60, -1, 1, 70, 1)));
			assertEquals("true true", push(() -> RadLibAPI.createBunker("minecraft:overworld", "shelter", 5, 70, 5, -5, 60, -5)));
			// Reusing a name, lab for a zone or pit for a bunker, returns false and pushes
			// nothing.
			assertEquals("false false", push(() -> RadLibAPI.createRadZone("minecraft:overworld", "rad", 1, "lab", 9, 9, 9, 9, 9, 9)));
			assertFalse(RadLibAPI.createBunker("minecraft:overworld", "pit", 9, 9, 9, 9, 9, 9));
			assertEquals(List.of("pit", "lab", "shelter"), RadLibAPI.listZoneNames());
			assertEquals(List.of("pit", "lab", "shelter"), RadLibAPI.getZonesAt(p));
			assertTrue(RadLibAPI.isInBunker(p));
			// Generated zones report generated=true; a bunker reports tier -1, type bunker and
			// intake 0.0.
			assertEquals(List.of(2, "bio", 10.0, false, true), zone("lab"));
			assertEquals(List.of(-1, "bunker", 0.0, true, true), zone("shelter"));
			assertTrue(game.run("/radiation zone list").contains("Zones (3)"));
			// Pit came from zones.json rather than the generated file, so deleteZone refuses it
			// and pushes nothing; the generated shelter is removed and pushed.
			assertEquals("false false", push(() -> RadLibAPI.deleteZone("pit")));
			assertEquals("true true", push(() -> RadLibAPI.deleteZone("shelter")));
			assertEquals(List.of("pit", "lab"), RadLibAPI.listZoneNames());
			assertFalse(RadLibAPI.isInBunker(p) || RadLibAPI.zoneExists("shelter"));
		} finally {
			game.run("quit");
		}
	}

	/** Runs a call on a client that forgot its zones: answers the call's result and whether zones were pushed to it. */
	private static String push(BooleanSupplier call) {
		// Clearing the synced copy first means any pushed zones can only come from this call.
		ZoneConfig.clearSynced();
		boolean ok = call.getAsBoolean();
		// effective() must hold at least one zone here, or get(0) throws.
		ZoneConfig.Zone first = ZoneConfig.effective().get(0);
		// A pushed zone is a separate object from the one findByName returns, so a differing
		// instance counts as a push.
		return ok + " " + (first != ZoneConfig.findByName(first.name));
	}

	/**
	 * Packs the five per-name zone reads in tier, type, intake, bunker, generated order; an
	 * unknown, empty or null name gives 0, "", 0.0, false, false.
	 */
	private static List<Object> zone(String n) {
		return List.of(RadLibAPI.getZoneTier(n), RadLibAPI.getZoneType(n), RadLibAPI.getZoneIntake(n), RadLibAPI.isZoneBunker(n),
				RadLibAPI.isZoneGenerated(n));
	}

	@Test
	void emissionIsStartedFollowedAndStopped() throws Exception {
		TestGame game = new TestGame();
		// Warmup 1 s, then peak 2 s; a second start while one is running is refused.
		assertTrue(RadLibAPI.startEmission(1, 2));
		assertFalse(RadLibAPI.startEmission(5, 5));
		assertTrue(RadLibAPI.isEmissionActive() && !RadLibAPI.isEmissionPeak());
		assertEquals("WARMUP", RadLibAPI.getEmissionPhase());
		// 20 ticks end the 1 s warmup and 40 more end the 2 s peak. The fade then reports 5 s
		// left, and after 30 further ticks it reports 3.
		game.run("tick 20");
		assertTrue(RadLibAPI.isEmissionPeak());
		assertEquals("PEAK", RadLibAPI.getEmissionPhase());
		game.run("tick 40");
		assertTrue(RadLibAPI.isEmissionActive() && !RadLibAPI.isEmissionPeak());
		assertEquals("FADE", RadLibAPI.getEmissionPhase());
		assertEquals(5, RadLibAPI.getEmissionSecondsLeft());
		game.run("tick 30");
		assertEquals(3, RadLibAPI.getEmissionSecondsLeft());
		// Stopping returns to IDLE with no time left, as the status command also shows.
		RadLibAPI.stopEmission();
		assertFalse(RadLibAPI.isEmissionActive());
		assertEquals(0, RadLibAPI.getEmissionSecondsLeft());
		assertTrue(game.run("/radiation emission status").contains("Emission phase: IDLE"));
	}

	@Test
	void unknownTypesAndNullPlayersGetTheDocumentedAnswers() throws Exception {
		TestGame game = new TestGame();
		Player p = game.main.player;
		RadLibAPI.setDose(p, "rad", 950);
		// Pairs a null player, an unknown type and a null type. Every write is ignored. Every read
		// falls back to 0, "safe", zero ambient and zeros for all five attributes, including the
		// two multipliers that are 1 for known types.
		Player[] players = {null, p, p};
		String[] types = {"rad", "gamma", null};
		for (int i = 0; i < 3; i++) {
			RadLibAPI.setDose(players[i], types[i], 5000);
			RadLibAPI.addDose(players[i], types[i], 5);
			RadLibAPI.clearDose(players[i], types[i]);
			assertEquals(0, RadLibAPI.getDose(players[i], types[i]));
			assertEquals("safe", RadLibAPI.getStage(players[i], types[i]));
			assertEquals(List.of(0.0, 0.0, 0.0, 0.0, 0.0), attrs(players[i], types[i]));
			assertEquals(0, RadLibAPI.getAmbient(players[i], types[i]));
		}
		// clearAllDoses(null) leaves the real player's 950 rad untouched, and that dose still
		// reads as stage high.
		RadLibAPI.clearAllDoses(null);
		assertEquals(950, RadLibAPI.getDose(p, "rad"));
		assertEquals("high", RadLibAPI.getStage(p, "rad"));
		assertFalse(RadLibAPI.isInBunker(null) || RadLibAPI.isInZone(null, "example_city"));
		assertEquals(List.of(), RadLibAPI.getZonesAt(null));
		for (String n : new String[]{"nowhere", "", null}) {
			assertFalse(RadLibAPI.zoneExists(n));
			assertEquals(List.of(0, "", 0.0, false, false), zone(n));
		}
		// An unknown type is refused before anything is written, so neither a lab zone nor
		// zones_generated.json appears.
		assertFalse(RadLibAPI.createRadZone("minecraft:overworld", "gamma", 1, "lab", 0, 0, 0, 1, 1, 1));
		assertFalse(RadLibAPI.zoneExists("lab") || Files.exists(game.config("zones_generated.json")));
		assertFalse(RadLibAPI.deleteZone("nowhere"));
		// After quitting, startEmission returns false, and stopEmission leaves the emission
		// inactive with 0 seconds left.
		game.run("quit");
		assertFalse(RadLibAPI.startEmission(1, 1));
		RadLibAPI.stopEmission();
		assertFalse(RadLibAPI.isEmissionActive());
		assertEquals(0, RadLibAPI.getEmissionSecondsLeft());
	}
}
