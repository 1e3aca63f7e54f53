// Stand-in for FML's FMLJavaModLoadingContext: the mod event bus, available while a mod loads.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
	private static FMLJavaModLoadingContext active;
	private final IEventBus modEventBus;

	public FMLJavaModLoadingContext(IEventBus modEventBus) {
		this.modEventBus = modEventBus;
	}

	public static FMLJavaModLoadingContext get() {
		if (active == null) throw new IllegalStateException("No mod is loading");
		return active;
	}

	public static void setActive(FMLJavaModLoadingContext context) { active = context; }

	public IEventBus getModEventBus() { return modEventBus; }
}
