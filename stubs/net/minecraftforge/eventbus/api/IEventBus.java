// Stand-in for Forge's IEventBus: listeners by event type; post calls each listener whose type the event
// is an instance of, and answers whether the event was cancelled.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IEventBus {
	private record Listener(Class<?> type, Consumer<Event> call) {}

	private final List<Listener> listeners = new ArrayList<>();

	/** Subscribes the static @SubscribeEvent methods of a class by their parameter type. */
	public void register(Object target) {
		for (Method m : ((Class<?>) target).getDeclaredMethods()) {
			if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
			m.setAccessible(true);
			listeners.add(new Listener(m.getParameterTypes()[0], e -> invoke(m, e)));
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
		listeners.add(new Listener(type, e -> listener.accept((T) e)));
	}

	public boolean post(Event event) {
		for (Listener l : List.copyOf(listeners)) if (l.type().isInstance(event)) l.call().accept(event);
		return event.isCanceled();
	}

	private static void invoke(Method m, Event e) {
		try {
			m.invoke(null, e);
		} catch (InvocationTargetException ex) {
			if (ex.getCause() instanceof RuntimeException r) throw r;
			if (ex.getCause() instanceof Error err) throw err;
			throw new RuntimeException(ex.getCause());
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
