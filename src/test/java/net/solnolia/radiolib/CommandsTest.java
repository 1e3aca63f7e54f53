/*
 * Tests of the /radiation command tree, run as the player through TestGame.run and, for the
 * player-only check, as the server console. All tests share one static game, so reset puts it back
 * into a known state before each one, and has checks that every expected line appears in the
 * combined output. The tests cover reload and sync with their client push, dose display and
 * clearing, the zone wand, and zone creation, listing, inspection and deletion from a wand
 * selection. They also cover an unreadable generated file and each refusal message, checking that
 * a refusal writes nothing.
 */
package net.solnolia.radiolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.solnolia.radiolib.radiation.ZoneConfig;
import net.solnolia.radiolib.radiation.ZoneWand;

// One game for the class: the stand-in cannot load the mod twice in one JVM.
class CommandsTest {
	/**
	 * Created by the first reset and kept for every later test.
	 */
	static TestGame game;
	ServerPlayer p;
	Path gen;

	@BeforeEach
	void reset() throws Exception {
		if (game == null) game = new TestGame();
		p = game.main.player;
		gen = game.config("zones_generated.json");
		// Reattaching the integrated server undoes tests that detach it. Deleting both zone files
		// and then reloading brings back the default zones.json, which later tests rely on for
		// example_city and reactor_core.
		game.main.minecraft.setSingleplayerServer(game.main.server);
		ZoneConfig.clearSynced();
		Files.deleteIfExists(gen);
		Files.deleteIfExists(game.config("zones.json"));
		p.getPersistentData().m_128473_("radlib");
		Collections.fill(p.m_150109_().f_35974_, ItemStack.EMPTY);
		// Each test starts not sneaking, at 0 64 0 in the overworld, with configs reloaded.
		game.run("sneak off", "/tp 0 64 0 minecraft:overworld", "/radiation reload");
	}

	/**
	 * Builds the JSON for a named tier 2 area zone whose first x corner is x; the other corner
	 * values are fixed at 60, -5 and 5, 70, 5.
	 */
	static String zone(String name, String type, int x) {
		return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"tier\":2,\"from\":[" + x + ",60,-5],\"to\":[5,70,5]}";
	}

	static void has(String out, String... parts) {
		// The supplier builds the failure text only when a part is missing, and it includes the
		// whole output.
		for (String s : parts) assertTrue(out.contains(s), () -> "missing '" + s + "' in:\n" + out);
	}

	@Test
	void reloadRereadsEveryConfigAndSyncRereadsZonesThenBothPush() throws Exception {
		// Sync rewrites only zones.json, while reload recreates every missing config file.
		for (String f : new String[]{"zones.json", "debuffs.json", "wiki.txt"}) Files.delete(game.config(f));
		// Sync reads the generated file alongside zones.json, so gen_a is listed as generated.
		Files.writeString(gen, "{\"zones\":[" + zone("gen_a", "psy", 500) + "]}");
		has(game.run("/radiation sync"), "[RadioLib] Zones reloaded from disk and pushed to 1 client(s).");
		assertTrue(Files.exists(game.config("zones.json")));
		assertFalse(Files.exists(game.config("debuffs.json")) || Files.exists(game.config("wiki.txt")));
		has(game.run("/radiation zone list"), "  gen_a  psy tier 2  area  [generated]");
		has(game.run("/radiation reload"), "[RadioLib] All configs reloaded.");
		assertTrue(Files.exists(game.config("debuffs.json")) && Files.exists(game.config("wiki.txt")));
		// a client of a remote server holds only the zones pushed to it (it shares ZoneConfig with the server here)
		game.main.minecraft.setSingleplayerServer(null);
		for (String cmd : new String[]{"reload", "sync"}) {
			// Each command is checked on its own. Clearing the synced copy first means the zone
			// found afterwards must have been pushed, since it is a different object from the one
			// findByName returns.
			ZoneConfig.clearSynced();
			Files.writeString(gen, "{\"zones\":[" + zone(cmd, "bio", 500) + "]}");
			game.run("/radiation " + cmd);
			ZoneConfig.Zone pushed = ZoneConfig.effective().stream().filter(z -> z.name.equals(cmd)).findFirst().orElse(null);
			assertNotNull(pushed, cmd);
			assertNotSame(ZoneConfig.findByName(cmd), pushed, cmd);
		}
	}

	@Test
	void doseShowsTheThreeDosesAndClearResetsThemForEachTarget() throws Exception {
		Files.writeString(game.config("zones.json"),
				"{\"zones\":[" + zone("r", "rad", -5) + "," + zone("b", "bio", -5) + "," + zone("p", "psy", -5) + "]}");
		// After 20 ticks in the three tier 2 zones the doses read 18 rad, 9 bio and 12 psy, so the
		// types build up at different rates at the same tier.
		has(game.run("/radiation reload", "tick 20", "/radiation dose"), "[RadioLib] Dose: rad=18.0 bio=9.0 psy=12.0");
		has(game.run("/radiation clear rad @s", "/radiation dose"),
				"[RadioLib] Cleared rad for 1 player(s).", "Dose: rad=0.0 bio=9.0 psy=12.0");
		// Clear accepts @s, @p, @a or a player name as target; each counts one player here.
		has(game.run("/radiation clear bio @p", "/radiation clear psy Dev", "/radiation dose"), "Dose: rad=0.0 bio=0.0 psy=0.0");
		// The extra second before clear all lets doses build up again, so clear all has something
		// to remove.
		game.run("tick 20");
		has(game.run("/radiation clear all @a", "/radiation dose"),
				"[RadioLib] Cleared all for 1 player(s).", "Dose: rad=0.0 bio=0.0 psy=0.0");
		assertFalse(p.getPersistentData().m_128441_("radlib"));
		// An unknown name gets the selector's own error.
		has(game.run("/radiation clear all Nobody"), "No entity was found");
	}

	@Test
	void wandIsGivenAndSelectsCornersOnServerAndClient() {
		has(game.run("/radiation tool give"), "[RadioLib] Zone Wand given.");
		// The wand lands in the first inventory slot, which reset emptied.
		ItemStack wand = p.m_150109_().f_35974_.get(0);
		assertEquals("minecraft:wooden_hoe", ForgeRegistries.ITEMS.getKey(wand.m_41720_()).toString());
		assertEquals("Zone Wand", wand.getHoverName().getString());
		assertTrue(wand.m_41783_().m_128471_("radlib_wand"));
		// Attack sets pos1 and interact sets pos2; the selection is kept on the server and
		// mirrored into ZoneWand.CLIENT_SEL.
		has(game.run("hold 0", "attack 1 60 2", "interact 5 70 8", "use"),
				"[action bar] [RadioLib] pos1 = 1 60 2", "[action bar] [RadioLib] pos2 = 5 70 8");
		ZoneWand.Selection sel = ZoneWand.get(p);
		assertTrue(sel.complete());
		assertEquals(new BlockPos(1, 60, 2), sel.pos1);
		assertEquals(new BlockPos(5, 70, 8), sel.pos2);
		assertEquals(sel.pos1, ZoneWand.CLIENT_SEL.pos1);
		assertEquals(sel.pos2, ZoneWand.CLIENT_SEL.pos2);
		assertTrue(ZoneWand.CLIENT_SEL.complete());
		// Using the wand while sneaking clears both corners on the server and the client.
		has(game.run("sneak on", "use"), "[action bar] [RadioLib] Selection cleared.");
		assertNull(ZoneWand.get(p).pos1);
		assertNull(ZoneWand.CLIENT_SEL.pos1);
		assertNull(ZoneWand.CLIENT_SEL.pos2);
		// a plain wooden hoe is no wand
		game.run("/give minecraft:wooden_hoe", "hold 1", "attack 1 60 2", "interact 5 70 8");
		assertNull(ZoneWand.get(p).pos1);
		assertNull(ZoneWand.CLIENT_SEL.pos2);
	}

	@Test
	void zonesAreCreatedListedDescribedAndDeletedFromTheWandSelection() throws Exception {
		// The selection 200 60 200 to 204 70 204 lies away from the default zones, so the player
		// at 202 64 202 starts outside every zone.
		game.run("/radiation tool give", "hold 0", "attack 200 60 200", "interact 204 70 204", "/tp 202 64 202");
		has(game.run("/radiation zone info"), "[RadioLib] You are not inside any zone.");
		// The name is lowercased on creation, and the zone is written to zones_generated.json with
		// the player's dimension.
		has(game.run("/radiation zone create bio 2 Lab_1"), "[RadioLib] Zone 'lab_1' created: bio tier 2, from 200 60 200 to 204 70 204.");
		has(Files.readString(gen), "\"name\": \"lab_1\"", "\"dimension\": \"minecraft:overworld\"");
		// Inside lab_1, bio tier 2 reports an intake of 10.0/s, and after 20 ticks the bio dose is
		// 9.0.
		has(game.run("/radiation zone info", "tick 20", "/radiation dose"),
				"[RadioLib] In zone: lab_1  bio tier 2  intake 10.0/s  area  [generated]", "Dose: rad=0.0 bio=9.0 psy=0.0");
		game.run("attack 201 64 201", "interact 203 66 203");
		// A bunker takes only a name and the current selection, and zone info then reports the
		// shelter.
		has(game.run("/radiation zone create bunker shelter", "/radiation zone info"),
				"[RadioLib] Bunker 'shelter' created: 201 64 201 to 203 66 203.", "In zone: shelter  BUNKER (safe)  area  [generated]");
		// The five zones are the three defaults from zones.json, marked manual, followed by the
		// two generated ones in creation order.
		has(game.run("/radiation zone list"), "[RadioLib] Zones (5):", "  example_city  rad tier 3  area  [manual]",
				"  reactor_core  rad tier 4  radius  [manual]", "  (unnamed)  rad tier 1  contact  [manual]",
				"  lab_1  bio tier 2  area  [generated]", "  shelter  BUNKER (safe)  area  [generated]");
		// Deletion matches the name case-insensitively and removes the zone from the generated
		// file.
		has(game.run("/radiation zone delete LAB_1"), "[RadioLib] Zone 'lab_1' deleted.");
		assertFalse(Files.readString(gen).contains("lab_1"));
		String list = game.run("/radiation zone list");
		has(list, "Zones (4):", "  shelter");
		assertFalse(list.contains("lab_1"));
		// With zones.json emptied and the generated file gone, sync leaves no zones at all.
		Files.writeString(game.config("zones.json"), "{\"zones\":[]}");
		Files.delete(gen);
		has(game.run("/radiation sync", "/radiation zone list"), "[RadioLib] No zones defined.");
	}

	@Test
	void unreadableGeneratedZonesAreLeftAsTheyAre() throws Exception {
		String failed = "[RadioLib] zones_generated.json could not be read or written; see the log.";
		game.run("/radiation tool give", "hold 0", "attack 200 60 200", "interact 204 70 204", "/radiation zone create rad 1 lab");
		// A truncated JSON array; every later write must fail rather than replace it.
		String broken = "{\"zones\":[" + zone("old", "rad", 300) + ",";
		Files.writeString(gen, broken);
		// Delete, zone create and bunker create each report the same failure, and the file keeps
		// its broken text unchanged.
		has(game.run("/radiation zone delete lab", "/radiation zone create rad 1 b", "/radiation zone create bunker c"),
				failed + "\n" + failed + "\n" + failed);
		assertEquals(broken, Files.readString(gen));
	}

	@Test
	void refusalsAnswerWithTheirMessageAndWriteNothing() throws Exception {
		String none = "[RadioLib] Incomplete selection: set pos1",
				bunker = "[RadioLib] Set pos1 (left click) and pos2 (right click) in one dimension with the Zone Wand.";
		// A sneaking use clears the selection, so the refusals start from no corners.
		game.run("/radiation tool give", "hold 0", "sneak on", "use", "sneak off");
		// The hyphen is refused for both kinds, while upper case alone is accepted and lowercased
		// elsewhere.
		for (String c : new String[]{"rad 1 bad-name", "bunker Bad-Name"})
			has(game.run("/radiation zone create " + c), "[RadioLib] Zone name must be [a-z0-9_].");
		// With no corners, zone create names the missing pos1 while bunker create gives one
		// general wand hint; setting only pos1 gives the same pair.
		has(game.run("/radiation zone create rad 1 a", "/radiation zone create bunker a"), none, bunker);
		has(game.run("attack 0 60 0", "/radiation zone create rad 1 a", "/radiation zone create bunker a"), none, bunker);
		// Pos2 in the nether with pos1 in the overworld is refused as a cross-dimension selection.
		has(game.run("/tp 0 64 0 minecraft:the_nether", "interact 3 66 3", "/radiation zone create rad 1 a", "/radiation zone create bunker a"),
				"[RadioLib] pos1 and pos2 are in different dimensions.", bunker);
		game.run("/tp 0 64 0 minecraft:overworld", "interact 3 66 3");
		// Duplicate names are refused against the manual zones for both kinds.
		has(game.run("/radiation zone create rad 1 example_city", "/radiation zone create bunker reactor_core"),
				"[RadioLib] A zone named 'example_city' already exists.", "[RadioLib] A zone named 'reactor_core' already exists.");
		// Zones from zones.json cannot be deleted by command, and an unknown name points to zone
		// list.
		has(game.run("/radiation zone delete example_city", "/radiation zone delete nope"),
				"[RadioLib] 'example_city' lives in zones.json (hand-edited file): remove it there.",
				"[RadioLib] No zone named 'nope'. Try /radiation zone list.");
		// The command parser itself bounds the tier argument to 0..5.
		has(game.run("/radiation zone create bio 6 a", "/radiation zone create psy -1 a"),
				"Integer must not be more than 5, found 6", "Integer must not be less than 0, found -1");
		// None of these refusals created the generated file.
		assertFalse(Files.exists(gen));
		CommandSourceStack console = game.main.server.createCommandSourceStack();
		String[] cmds = {"dose", "tool give", "zone info", "zone create rad 1 a", "zone create bunker a"};
		// Each player-only subcommand sent from the console answers with exactly one refusal line.
		for (String c : cmds) game.main.server.getCommands().performCommand(console, "radiation " + c);
		assertEquals(Collections.nCopies(cmds.length, "[RadioLib] Player-only command."), console.sent);
		has(game.run("/radiation foo"), "Incorrect argument for command: radiation foo <--[HERE]");
		// At permission level 1 the whole command is hidden; the finally block restores level 2
		// for the shared game.
		p.permissionLevel = 1;
		try {
			has(game.run("/radiation dose"), "Unknown command: radiation dose <--[HERE]");
		} finally {
			p.permissionLevel = 2;
		}
	}
}
