/*
 * Starts its own TestGame and checks what loading the mod registers: the geiger_counter item,
 * fourteen radiolib sound events, the fifteen rad, bio and psy attributes, the radiolib:main
 * network channel and a Curios slot type of size 1. It also checks that /radiation dose answers
 * with all three doses at zero.
 */
package net.solnolia.radiolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;

class LoadingTest {
	@Test
	void launcherLoadsTheModAndAnswersDose() throws Exception {
		TestGame game = new TestGame();
		assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("radiolib:geiger_counter")));
		for (String s : new String[]{"geiger1", "geiger2", "geiger3", "geiger4", "geiger5", "geiger6", "emission_wind", "emission_psy",
				"emission_whoosh", "emission_thunder", "emission_crow", "emission_scream", "emission_rain_thunder", "emission_music"})
			assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("radiolib", s)), s);
		// Three types times five suffixes give ids such as radiolib:bio_intake_mult; each must
		// exist and be in the attribute set of EntityType.f_20532_.
		for (String t : new String[]{"rad", "bio", "psy"}) {
			for (String a : new String[]{"resistance", "cap", "decay_mult", "intake_mult", "emission"}) {
				Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("radiolib", t + "_" + a));
				assertTrue(attr != null && EntityType.f_20532_.attributes.contains(attr), t + "_" + a);
			}
		}
		assertTrue(NetworkRegistry.CHANNELS.containsKey(new ResourceLocation("radiolib:main")));
		assertEquals(1, CuriosApi.SLOT_TYPES.get("geiger_counter_slot").getSize());
		assertTrue(game.run("/radiation dose").contains("[RadioLib] Dose: rad=0.0 bio=0.0 psy=0.0"));
	}
}
