/*
 * Declares the item registry for the radiolib namespace with one entry, geiger_counter, whose
 * supplier makes a new GeigerCounterItem only once Forge fills the item registry after REGISTRY is
 * on the mod bus.
 */
package net.solnolia.radiolib.init;

import net.solnolia.radiolib.item.GeigerCounterItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class RadiolibModItems {
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS,
			"radiolib");
	public static final RegistryObject<Item> GEIGER_COUNTER = REGISTRY.register("geiger_counter",
			() -> new GeigerCounterItem());
}
