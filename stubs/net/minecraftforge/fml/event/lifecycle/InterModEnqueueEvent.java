// Stand-in for FML's InterModEnqueueEvent: the phase for queuing messages to other mods.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class InterModEnqueueEvent extends Event {
}
