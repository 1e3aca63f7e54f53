// Stand-in for Forge's SimpleChannel: each sent message is encoded into a FriendlyByteBuf, then decoded
// and handled on every client the target reaches.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
	private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

	private final Map<Class<?>, Message<?>> messages = new HashMap<>();
	private final Map<Integer, Class<?>> discriminators = new HashMap<>();

	public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
			Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
		if (discriminators.put(index, type) != null) throw new IllegalArgumentException("Discriminator " + index + " used twice");
		messages.put(type, new Message<>(encoder, decoder, handler));
	}

	@SuppressWarnings("unchecked")
	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		Message<M> m = (Message<M>) messages.get(message.getClass());
		if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
		for (ServerPlayer player : target.players().get()) {
			if (player.client == null) continue;
			FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
			m.encoder().accept(message, buf);
			NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
			// Decodes and handles the message at once in this JVM, with no network, while Forge
			// writes the discriminator and delivers the packet to the client later.
			m.handler().accept(m.decoder().apply(buf), () -> context);
		}
	}
}
