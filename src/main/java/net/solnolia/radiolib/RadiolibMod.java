/*
 * Mod entry point: on construction it takes the Forge mod event bus and registers the item
 * registry and then the sound registry on it, so both take part in loading.
 */
package net.solnolia.radiolib;

import net.solnolia.radiolib.init.RadiolibModItems;
import net.solnolia.radiolib.init.RadiolibModSounds;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("radiolib")
public class RadiolibMod {
	public RadiolibMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		RadiolibModItems.REGISTRY.register(bus);
		RadiolibModSounds.REGISTRY.register(bus);
	}
}
