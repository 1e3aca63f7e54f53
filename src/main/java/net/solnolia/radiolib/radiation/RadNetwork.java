/*
 * Owns the radiolib:main channel and the two packets it carries: the effective zone list, and the
 * emission phase with its start and end ticks. Both sides must report exactly protocol version
 * "1". The messages are registered in a static block with ids 0 and 1, so the class has to load,
 * through init, before anything is sent. syncTo sends both packets to one player, syncAll
 * broadcasts the zones and syncEmission broadcasts the emission state. The client handlers run
 * through enqueueWork and feed ZoneConfig and EmissionClientData.
 */
package net.solnolia.radiolib.radiation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Server -> Client sync of the effective zone list and the emission state. */
public class RadNetwork {

    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("radiolib", "main"),
            () -> VERSION,
            VERSION::equals, VERSION::equals);

    static {
        // The ids identify each message on the wire, so both sides must register the same class
        // under the same number.
        CHANNEL.registerMessage(0, SyncZonesPacket.class, SyncZonesPacket::encode, SyncZonesPacket::decode, SyncZonesPacket::handle);
        CHANNEL.registerMessage(1, EmissionPacket.class, EmissionPacket::encode, EmissionPacket::decode, EmissionPacket::handle);
    }

    /**
     * The empty body is enough: calling it loads the class, which runs the static registration.
     */
    public static void init() { /* touch to force class init on common setup */ }

    public static void syncTo(ServerPlayer player) {
        // Zones go first and emission second, each as its own packet addressed to this player
        // only.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncZonesPacket(ZoneConfig.effective()));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new EmissionPacket(EmissionState.phase, EmissionState.startTick, EmissionState.endTick));
    }

    public static void syncAll(MinecraftServer server) {
        // A null server sends nothing.
        if (server == null) return;
        CHANNEL.send(PacketDistributor.ALL.noArg(), new SyncZonesPacket(ZoneConfig.effective()));
    }

    public static void syncEmission(MinecraftServer server) {
        if (server == null) return;
        CHANNEL.send(PacketDistributor.ALL.noArg(),
                new EmissionPacket(EmissionState.phase, EmissionState.startTick, EmissionState.endTick));
    }

    public static class SyncZonesPacket {
        final List<ZoneConfig.Zone> zones;
        public SyncZonesPacket(List<ZoneConfig.Zone> zones) { this.zones = zones; }

        public static void encode(SyncZonesPacket pkt, FriendlyByteBuf buf) {
            // The count is written first so that decode knows how many zones follow. The per-zone
            // layout lives in ZoneConfig.writeZone and readZone, which have to match each other.
            buf.m_130130_(pkt.zones.size());
            for (ZoneConfig.Zone z : pkt.zones) ZoneConfig.writeZone(buf, z);
        }

        public static SyncZonesPacket decode(FriendlyByteBuf buf) {
            int n = buf.m_130242_();
            List<ZoneConfig.Zone> zones = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                ZoneConfig.Zone z = ZoneConfig.readZone(buf);
                // Zones whose type (bunkers excepted) or mode did not resolve are dropped, so the
                // list can be shorter than n.
                if ((z.bunker || z.type != null) && z.mode != null) zones.add(z);
            }
            return new SyncZonesPacket(zones);
        }

        public static void handle(SyncZonesPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Only server-to-client delivery is applied.
                if (ctx.get().getDirection() != NetworkDirection.PLAY_TO_CLIENT) return;
                // Zones are applied only when this client hosts no integrated server. A
                // singleplayer or LAN host therefore keeps its own loaded ZoneConfig rather than
                // the copy it sent to itself.
                if (FMLEnvironment.dist.isClient() && ClientOnly.isDedicatedClient()) {
                    ZoneConfig.applySynced(pkt.zones);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    private static class ClientOnly {
        /** True when the client is not hosting an integrated server. */
        static boolean isDedicatedClient() {
            // Called only after the FMLEnvironment client check, so this Minecraft access stays
            // inside a nested class that server code paths never reach.
            return Minecraft.m_91087_().m_91092_() == null;
        }
    }

    /** Emission phase broadcast to clients. */
    public static class EmissionPacket {
        final EmissionState.Phase phase;
        final long startTick;
        final long endTick;

        public EmissionPacket(EmissionState.Phase phase, long startTick, long endTick) {
            this.phase = phase;
            this.startTick = startTick;
            this.endTick = endTick;
        }

        public static void encode(EmissionPacket pkt, FriendlyByteBuf buf) {
            // The phase is written as an enum, then both ticks as longs; decode reads them back in
            // the same order, so the two methods must change together.
            buf.m_130068_(pkt.phase);
            buf.writeLong(pkt.startTick);
            buf.writeLong(pkt.endTick);
        }

        public static EmissionPacket decode(FriendlyByteBuf buf) {
            return new EmissionPacket(buf.m_130066_(EmissionState.Phase.class),
                    buf.readLong(), buf.readLong());
        }

        public static void handle(EmissionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                if (ctx.get().getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
                    // Unlike the zone packet, the emission state is applied on integrated-server
                    // hosts as well.
                    EmissionClientData.apply(pkt.phase, pkt.startTick, pkt.endTick);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
