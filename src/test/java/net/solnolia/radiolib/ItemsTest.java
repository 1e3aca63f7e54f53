/*
 * Checks how items interact with radiation: the geiger counter readout, foods from foods.json that
 * flush dose or grant timed boosts, item_attributes.json replacing an item's attribute modifiers
 * per slot, and /radiation getconfig writing entries into both files. One game and its player are
 * shared by all tests through static fields. Each test therefore starts with reset, which sets
 * both files, empties the inventory, waits to a whole second, reloads the configs and clears the
 * doses. Results are read from the text TestGame.run returns and from the files on disk.
 */
package net.solnolia.radiolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.solnolia.radiolib.attributes.AttributeConfig;
import net.solnolia.radiolib.radiation.FoodConfig;
import net.solnolia.radiolib.radiation.RadType;

// One game for the class (the mod registers once per JVM); reset() gives each test a clean player and configs.
// The default zones.json puts Dev (0 64 0) in reactor_core: rad 70/s, less decay 2 = 68 per second.
class ItemsTest {
	static TestGame game;
	static ServerPlayer dev;

	@BeforeAll
	static void start() throws Exception {
		game = new TestGame();
		dev = game.main.player;
	}

	/**
	 * A null content deletes that file; any other content is written with single quotes turned
	 * into double.
	 */
	static void reset(String attrs, String foods) throws Exception {
		for (String[] f : new String[][]{{"item_attributes.json", attrs}, {"foods.json", foods}}) {
			if (f[1] == null) Files.deleteIfExists(game.config(f[0]));
			else Files.writeString(game.config(f[0]), f[1].replace('\'', '"'));
		}
		Inventory inv = dev.m_150109_();
		// All three inventory lists are emptied, not only the one items are given into.
		for (List<ItemStack> l : List.of(inv.f_35974_, inv.f_35975_, inv.f_35976_)) Collections.fill(l, ItemStack.EMPTY);
		// Slot 0 is selected so the next /give ends up in the main hand.
		inv.selected = 0;
		// (20 - t % 20) % 20 ticks bring dev.f_19797_ to a multiple of 20, e.g. 13 ticks from 47
		// and none from 60; the clear comes after, so dose taken while waiting is dropped.
		game.run("tick " + (20 - dev.f_19797_ % 20) % 20, "/radiation reload", "/radiation clear all @s");
	}

	/**
	 * Returns the "minecraft" object of a config file; text that is not a JSON object throws.
	 */
	static JsonObject file(String name) throws Exception {
		return JsonParser.parseString(Files.readString(game.config(name))).getAsJsonObject().getAsJsonObject("minecraft");
	}

	@Test
	void geigerCounterReadoutOnlyFromTheMainHand() throws Exception {
		reset(null, null);
		// Three seconds at 68 give 204, shown as LOW; use then prints the readout.
		String out = game.run("/give radiolib:geiger_counter", "tick 60", "use");
		assertTrue(out.contains("GEIGER COUNTER"), out);
		assertTrue(out.contains("Radiation: 204.0 [LOW]  resist 0.0"), out);
		assertTrue(out.contains("Contamination: 0.0 [SAFE]  resist 0.0"), out);
		assertTrue(out.contains("Psychic: 0.0 [SAFE]  resist 0.0"), out);
		// counter in the off hand, a stick in the main hand: neither click prints
		Inventory inv = dev.m_150109_();
		// The selected counter moves to slot 0 of the off-hand list, and a stick takes its
		// main-hand place.
		inv.f_35976_.set(0, inv.getSelected());
		inv.f_35974_.set(0, new ItemStack(Items.STICK));
		int seen = dev.messages.size();
		// The off-hand right click is posted straight to the event bus, while use clicks with the
		// stick.
		MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(dev, InteractionHand.OFF_HAND));
		assertFalse(game.run("use").contains("GEIGER"));
		// Neither click added a message.
		assertEquals(seen, dev.messages.size());
	}

	@Test
	void eatenFoodFlushesAndBoosts() throws Exception {
		// The apple flushes 50 rad and also grants a decay boost of 2 and a resistance of 1, each
		// for two seconds.
		reset(null, "{'minecraft':{'apple':{'rad':{'flush':50,'decay_boost':2.0,'decay_boost_seconds':2,"
				+ "'resistance_grant':1.0,'resistance_seconds':2}}}}");
		// Two seconds at 68 give 136 before eating.
		assertTrue(game.run("tick 40", "/give minecraft:apple", "/radiation dose").contains("rad=136.0"));
		// The dose is read right after eating and again one second later.
		String out = game.run("use", "/radiation dose", "tick 20", "/radiation dose");
		assertTrue(out.contains("Finished using minecraft:apple"), out);
		// flushed 50 at once, then 70 / (1 + 1) in, 2 x (1 + 2) out
		assertTrue(out.contains("rad=86.0") && out.contains("rad=115.0"), out);
	}

	@Test
	void foodBoostsExpireAndFlushStopsAtZero() throws Exception {
		reset(null, "{'minecraft':{'apple':{'rad':{'decay_boost':1.0,'decay_boost_seconds':2,'resistance_grant':1.0,"
				+ "'resistance_seconds':3},'bio':{'flush':5}}}}");
		// Eating at bio 0 leaves bio at 0: the flush of 5 stops at zero.
		assertTrue(game.run("tick 20", "/give minecraft:apple", "use", "/radiation dose").contains("rad=68.0 bio=0.0"));
		// decay boost ends after two seconds, resistance after three; the unlisted potion does nothing
		String out = game.run("/give minecraft:potion", "tick 20", "/radiation dose", "tick 20", "/radiation dose", "tick 20",
				"use", "/radiation dose");
		// Trace: 68 + 35 - 2 × (1 + 1) = 99, then 99 + 35 - 2 = 132, with resistance halving the
		// 70 in both seconds and the decay boost counting only in the first.
		assertTrue(out.contains("rad=99.0") && out.contains("rad=132.0"), out);
		// Then 132 + 70 - 2 = 200, and drinking the unlisted potion changes nothing.
		assertTrue(out.contains("Finished using minecraft:potion") && out.contains("rad=200.0 bio=0.0"), out);
	}

	@Test
	void editedItemAttributesApplyAfterReload() throws Exception {
		reset(null, null);
		// With no entry, the sword gives no resistance: 68.
		assertTrue(game.run("/give minecraft:iron_sword", "tick 20", "/radiation dose").contains("rad=68.0"));
		Files.writeString(game.config("item_attributes.json"),
				"{'minecraft':{'iron_sword':{'mainhand':[{'attribute':'radiolib:rad_resistance','amount':1.0}]}}}".replace('\'', '"'));
		// After clear, one second gives 70 / (1 + 1) = 35, less decay 2, which is 33.
		String out = game.run("/radiation reload", "/radiation clear all @s", "tick 20", "/radiation dose");
		assertTrue(out.contains("[RadioLib] All configs reloaded.") && out.contains("rad=33.0"), out);
		assertEquals(1.0, dev.m_21133_(Attributes.ATTACK_DAMAGE), "the sword's own damage is replaced");
	}

	@Test
	void listedSlotsAreReplacedUnlistedKeptUnknownSkipped() throws Exception {
		// Sword: an unknown attribute plus a MULTIPLY_BASE attack bonus; helmet: an empty head
		// list; hoe: a head entry only, so its main hand is unlisted.
		reset("{'minecraft':{'iron_sword':{'mainhand':[{'attribute':'radiolib:no_such','amount':3},"
				+ "{'attribute':'minecraft:generic.attack_damage','amount':2,'operation':'MULTIPLY_BASE'}]},"
				+ "'iron_helmet':{'head':[]},'wooden_hoe':{'head':[{'attribute':'radiolib:rad_resistance','amount':4}]}}}", null);
		// System.err is swapped to catch the skip warning and is put back in finally even when an
		// assertion fails.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			game.run("/give minecraft:iron_sword", "/give minecraft:wooden_hoe");
			var sword = dev.m_21205_().m_41638_(EquipmentSlot.MAINHAND);
			// One attribute remains: the unknown one was skipped and the sword's own modifiers are
			// gone.
			assertEquals(1, sword.size());
			AttributeModifier m = sword.get(Attributes.ATTACK_DAMAGE).iterator().next();
			assertEquals(AttributeModifier.Operation.MULTIPLY_BASE, m.m_22217_());
			// MULTIPLY_BASE 2 on base 1 gives 1 + 1 × 2 = 3.
			assertEquals(3.0, dev.m_21133_(Attributes.ATTACK_DAMAGE));
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("Unknown attribute 'radiolib:no_such' on minecraft:iron_sword"), log.toString());
		// The helmet landed in slot 2, after sword and hoe; use puts it on.
		assertTrue(game.run("/give minecraft:iron_helmet", "hold 2", "use").contains("Put on minecraft:iron_helmet (head)"));
		assertEquals(0.0, dev.m_21133_(Attributes.ARMOR), "an empty list strips the helmet");
		game.run("hold 1");
		// Base attack speed 4 with the hoe's -3 gives 1.
		assertEquals(1.0, dev.m_21133_(Attributes.ATTACK_SPEED), "unlisted mainhand keeps the hoe's -3");
	}

	@Test
	void getconfigWritesReportsAndReloads() throws Exception {
		reset(null, null);
		String out = game.run("/radiation getconfig items", "/radiation getconfig armors", "/radiation getconfig all",
				"/radiation getconfig all true", "/radiation getconfig foods", "/radiation getconfig foods true");
		// The numbers from every "Done" line are joined with no separator and compared as one
		// string.
		Matcher m = Pattern.compile("Done: (\\d+) new entries").matcher(out);
		StringBuilder counts = new StringBuilder();
		while (m.find()) counts.append(m.group(1));
		assertEquals("210520", counts.toString(), out);
		JsonObject items = file("item_attributes.json"), foods = file("foods.json");
		assertEquals(2, items.getAsJsonObject("iron_sword").getAsJsonArray("mainhand").size());
		// An item with no modifiers, here the stick, still gets an empty entry.
		assertTrue(items.getAsJsonObject("iron_helmet").has("head") && items.getAsJsonObject("stick").entrySet().isEmpty());
		assertTrue(foods.getAsJsonObject("potion").getAsJsonObject("psy").has("resistance_seconds"));
		// These lookups succeed with no reload command, so getconfig also loads what it wrote.
		assertNotNull(AttributeConfig.get(Items.IRON_SWORD));
		assertNotNull(FoodConfig.get(Items.POTION));
	}

	@Test
	void getconfigKeepsExistingEntries() throws Exception {
		reset("{'minecraft':{'iron_sword':{'mainhand':[{'attribute':'radiolib:rad_resistance','amount':1.0}]}}}",
				"{'minecraft':{'apple':{'rad':{'flush':7}}}}");
		String out = game.run("/give minecraft:iron_sword", "/give minecraft:iron_helmet", "/radiation getconfig inventory",
				"/radiation getconfig foods");
		// Only the helmet is new; the sword's configured entry is kept as written.
		assertTrue(out.contains("Inventory: 1 new entries.") && out.contains("Done: 1 new entries."), out);
		JsonObject items = file("item_attributes.json");
		assertEquals("radiolib:rad_resistance", items.getAsJsonObject("iron_sword").getAsJsonArray("mainhand").get(0)
				.getAsJsonObject().get("attribute").getAsString());
		assertTrue(items.getAsJsonObject("iron_helmet").has("head"));
		// The apple's flush of 7 survives both in the file and in the loaded config.
		assertEquals(7, file("foods.json").getAsJsonObject("apple").getAsJsonObject("rad").get("flush").getAsInt());
		assertEquals(7, FoodConfig.get(Items.APPLE).get(RadType.RAD).flush);
		// Run from the console, the command is refused; sent holds what that source was told.
		CommandSourceStack console = game.main.server.createCommandSourceStack();
		game.main.server.getCommands().performCommand(console, "radiation getconfig inventory");
		assertEquals(List.of("[RadioLib] Player-only command."), console.sent);
	}

	@Test
	void getconfigLeavesAnUnreadableFileAsItIs() throws Exception {
		// Both texts are invalid JSON: attrs lacks its last brace and foods ends in a comma.
		String attrs = "{'minecraft':{'stick':{'mainhand':[]}}", foods = "{'minecraft':{'apple':{'rad':{'flush':7}}},";
		reset(attrs, foods);
		String out = game.run("/give minecraft:iron_sword", "/radiation getconfig items", "/radiation getconfig inventory",
				"/radiation getconfig foods");
		// No command reports a count; each file gets an error line instead.
		assertFalse(out.contains("new entries"), out);
		assertTrue(out.contains("[RadioLib] item_attributes.json could not be read or written; see the log.")
				&& out.contains("[RadioLib] foods.json could not be read or written; see the log."), out);
		// Both files stay exactly as written.
		assertEquals(attrs.replace('\'', '"'), Files.readString(game.config("item_attributes.json")));
		assertEquals(foods.replace('\'', '"'), Files.readString(game.config("foods.json")));
	}
}
