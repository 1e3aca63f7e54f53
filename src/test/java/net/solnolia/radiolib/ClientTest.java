/*
 * Client-side tests that check what the player hears and sees: the geiger counter loop, zone
 * overlay boxes and wand selection boxes. They also check which zones and emission state a client
 * holds with an integrated or a remote server. Each test runs on a fresh TestGame, set up through
 * start with its own zones.json or with the defaults. Sounds and boxes are read back as strings
 * from the sound manager and the last rendered frame, so each assertion compares plain lists.
 * logOut quits and resets the static zone and emission state after every test, because those
 * statics outlive a single game.
 */
package net.solnolia.radiolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.solnolia.radiolib.radiation.EmissionClientData;
import net.solnolia.radiolib.radiation.EmissionState;
import net.solnolia.radiolib.radiation.EmissionState.Phase;
import net.solnolia.radiolib.radiation.ZoneConfig;

class ClientTest {
	/**
	 * The command that presses the zone overlay key; pressing it again turns the overlay off.
	 */
	static final String OVERLAY = "key key.radiolib.zone_overlay";
	/**
	 * Rendered boxes of the default example_city and reactor_core zones; each maximum corner is
	 * one past the zone's last block.
	 */
	static final String CITY = "[-50.0, 0.0, -50.0, 51.0, 129.0, 51.0]", CORE = "[-8.0, 56.0, -8.0, 9.0, 73.0, 9.0]";
	TestGame game;

	@AfterEach
	void logOut() {
		if (game != null) game.run("quit");
		ZoneConfig.clearSynced();
		// The phase is reset on both the server copy and the client copy, because the join test
		// sets them directly.
		EmissionState.phase = Phase.IDLE;
		EmissionClientData.apply(Phase.IDLE, 0, 0);
	}

	/**
	 * Writes the given zone objects into config/radlib/zones.json in a new temporary directory
	 * before the game starts, so the game loads exactly those zones.
	 */
	static TestGame start(String... zones) throws Exception {
		Path dir = Files.createTempDirectory("radiolib");
		Files.createDirectories(dir.resolve("config/radlib"));
		writeZones(dir.resolve("config/radlib/zones.json"), zones);
		return new TestGame(dir);
	}

	static void writeZones(Path file, String... zones) throws Exception {
		// Zone texts use single quotes for readability; they become double quotes here to form
		// valid JSON.
		Files.writeString(file, ("{'zones':[" + String.join(",", zones) + "]}").replace('\'', '"'));
	}

	List<String> sounds() {
		return game.main.minecraft.m_91106_().getPlaying().stream().map(s -> s.getLocation() + (s.isLooping() ? " loop" : "")).toList();
	}

	static List<String> boxes() {
		// Keeps the first six numbers of each rendered box, the min and max corners, and drops
		// anything after them.
		return RenderSystem.frame.boxes.stream().map(b -> Arrays.toString(Arrays.copyOf(b, 6))).toList();
	}

	static List<String> names() {
		return ZoneConfig.effective().stream().map(z -> z.name).toList();
	}

	@Test
	void geigerLoopStepsTowardTheZoneLevelOnlyWhileWornInItsSlot() throws Exception {
		// The bio and psy zones share this area, so standing at x 25 puts the player in both.
		String hot = "'from':[20,0,-5],'to':[30,100,5]}";
		game = start("{'type':'rad','tier':2,'from':[-5,0,-5],'to':[5,100,5]}", "{'type':'bio','intensity':500," + hot, "{'type':'psy'," + hot);
		// Slot 1 holds the stick and slot 0 the counter. The curio slot refuses the stick, and the
		// counter held only in the hand plays nothing.
		String out = game.run("/gamemode creative", "/give radiolib:geiger_counter", "/give minecraft:stick", "hold 1", "curio geiger_counter_slot", "hold 0", "tick 20");
		assertTrue(out.contains("The curio slot geiger_counter_slot does not take minecraft:stick"), out);
		assertEquals(List.of(), sounds());
		out = game.run("curio geiger_counter_slot", "tick 20");
		assertTrue(out.contains("Put radiolib:geiger_counter into the curio slot geiger_counter_slot"), out);
		assertEquals(List.of("radiolib:geiger1 loop"), sounds());
		// The loop steps one level per second: level 1 after 20 ticks, then level 2 for the tier 2
		// rad zone after 40 more.
		game.run("tick 40");
		assertEquals(List.of("radiolib:geiger2 loop"), sounds());
		// bio at twice its top base (level 6) and psy tier 1: the highest wins
		game.run("/tp 25 64 0", "tick 20");
		// From level 2 it climbs to 3 after 20 ticks and to 6 after 60 more, one level each
		// second.
		assertEquals(List.of("radiolib:geiger3 loop"), sounds());
		game.run("tick 60");
		assertEquals(List.of("radiolib:geiger6 loop"), sounds());
		// Out of every zone the level falls one per second: 6 to 5 after 20 ticks, and after 100
		// more it reaches zero and the loop stops.
		game.run("/tp 200 64 200", "tick 20");
		assertEquals(List.of("radiolib:geiger5 loop"), sounds());
		game.run("tick 100");
		assertEquals(List.of(), sounds());
	}

	@Test
	void overlayKeyShowsZonesOfTheDimensionAndContactBlocksWithin12() throws Exception {
		game = new TestGame();
		// Magma at x 12 lies within 12 blocks of the player and gets a contact box grown by 0.002
		// on every side; the block at x 13 is out of range.
		String out = game.run("/setblock 12 63 0 minecraft:magma_block", "/setblock 13 63 0 minecraft:magma_block", OVERLAY, "tick 20");
		assertTrue(out.contains("[action bar] [RadioLib] Zone overlay ON"), out);
		assertEquals(List.of(CITY, CORE, "[11.998, 62.998, -0.002, 13.002, 64.002, 1.002]"), boxes());
		// In the nether only the core box is drawn, because the overlay keeps just the zones of
		// the current dimension.
		game.run("/tp 0 64 0 minecraft:the_nether", "tick 20");
		assertEquals(List.of(CORE), boxes());
		out = game.run("/tp 0 64 0 minecraft:overworld", OVERLAY, "tick 1");
		assertTrue(out.contains("[action bar] [RadioLib] Zone overlay OFF"), out);
		assertEquals(List.of(), boxes());
	}

	@Test
	void wandSelectionShowsWithOverlayOffAndLoggingOutTurnsOverlayOff() throws Exception {
		game = new TestGame();
		// Pos1 and pos2 each get a block box grown by 0.01, and the selection box spans from the
		// lower corner to the upper corner plus one.
		List<String> wand = List.of("[0.99, 1.99, 2.99, 2.01, 3.01, 4.01]", "[3.99, 4.99, 5.99, 5.01, 6.01, 7.01]", "[1.0, 2.0, 3.0, 5.0, 6.0, 7.0]");
		game.run("/radiation tool give", "attack 1 2 3", "interact 4 5 6", "tick 1");
		assertEquals(wand, boxes());
		// With the wand no longer held the selection is hidden, and with the overlay on only the
		// zone boxes show.
		game.run("hold 1", "tick 1");
		assertEquals(List.of(), boxes());
		game.run(OVERLAY, "tick 1");
		assertEquals(List.of(CITY, CORE), boxes());
		game.run("quit");
		// A fresh game after quitting starts with the overlay off.
		game = new TestGame();
		game.run("tick 1");
		assertEquals(List.of(), boxes());
	}

	@Test
	void joiningClientGetsEmissionStateAndKeepsLocalZonesWithIntegratedServer() throws Exception {
		// The emission state is set on the server before the game starts, so the join itself must
		// carry phase, start tick and end tick to the client.
		EmissionState.phase = Phase.PEAK;
		EmissionState.startTick = 5;
		EmissionState.endTick = 105;
		game = start("{'name':'a','type':'rad','from':[0,0,0],'to':[1,1,1]}");
		assertEquals(List.of(Phase.PEAK, 5L, 105L), List.of(EmissionClientData.phase, EmissionClientData.startTick, EmissionClientData.endTick));
		assertEquals(List.of("a"), names());
		// the client rereads its own disk
		writeZones(game.config("zones.json"), "{'name':'b','type':'rad','from':[0,0,0],'to':[1,1,1]}");
		// With an integrated server the client reloads its own disk, so the names switch to b.
		ZoneConfig.load();
		assertEquals(List.of("b"), names());
	}

	@Test
	void remoteClientUsesPushedZonesUntilLoggingOut() throws Exception {
		game = start("{'name':'a','type':'psy','from':[-9,-3,-7],'to':[-2,70,4]}", "{'name':'shelter','type':'bunker','from':[5,60,5],'to':[6,61,6]}",
				"{'name':'c','type':'bio','mode':'radius','center':[-20,64,3],'radius':3,'dimension':'minecraft:overworld'}");
		// Dev joins again, now on a remote server; then the client rereads its own disk
		game.main.minecraft.setSingleplayerServer(null);
		// With the integrated server detached, the repeated login push makes the client hold the
		// server's three zones, and ZoneConfig.load no longer replaces them with d.
		game.main.server.announceLogin(game.main.player);
		writeZones(game.config("zones.json"), "{'name':'d','type':'rad','from':[0,0,0],'to':[1,1,1]}");
		ZoneConfig.load();
		assertEquals(List.of("a", "shelter", "c"), names());
		game.run(OVERLAY, "tick 1");
		// The radius zone c, with centre -20 64 3 and radius 3, is drawn as the box -23 61 0 to
		// -16 68 7.
		assertEquals(List.of("[-9.0, -3.0, -7.0, -1.0, 71.0, 5.0]", "[5.0, 60.0, 5.0, 7.0, 62.0, 7.0]", "[-23.0, 61.0, 0.0, -16.0, 68.0, 7.0]"), boxes());
		game.run("quit");
		// Logging out drops the pushed zones, so the client falls back to its disk copy d.
		assertEquals(List.of("d"), names());
	}
}
