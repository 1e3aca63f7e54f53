/*
 * During inter-mod enqueue, sends the Curios mod a single register_type message for a slot type
 * named geiger_counter_slot, with one slot and an icon under the curios namespace; the supplier
 * builds the message only when Curios asks for it.
 */
package net.solnolia.radiolib.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;

import top.theillusivec4.curios.api.SlotTypeMessage;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class RadiolibModCustomCuriosSlots {
	@SubscribeEvent
	public static void enqueueIMC(final InterModEnqueueEvent event) {
		InterModComms.sendTo("curios", "register_type",
				() -> new SlotTypeMessage.Builder("geiger_counter_slot")
						.icon(new ResourceLocation("curios:slot/geiger_counter_slot")).size(1).build());
	}
}
