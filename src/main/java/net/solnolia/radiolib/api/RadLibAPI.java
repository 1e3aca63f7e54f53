package net.solnolia.radiolib.api;

import java.util.ArrayList;
import java.util.List;

import net.solnolia.radiolib.radiation.DebuffConfig;
import net.solnolia.radiolib.radiation.EmissionState;
import net.solnolia.radiolib.radiation.RadAttributes;
import net.solnolia.radiolib.radiation.RadLoader;
import net.solnolia.radiolib.radiation.RadNetwork;
import net.solnolia.radiolib.radiation.RadTracker;
import net.solnolia.radiolib.radiation.RadType;
import net.solnolia.radiolib.radiation.ZoneConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * API pública da RADLib — a fachada que outros mods usam para ler e
 * alterar doses, atributos derivados, zonas e a emissão global, sem depender
 * de classes internas.
 *
 * <p><b>Como usar:</b> chame estes métodos estáticos direto, p.ex.
 * {@code RadLibAPI.setDose(player, "rad", 2400);}. Tudo é por id de tipo:
 * {@code "rad"}, {@code "bio"}, {@code "psy"}.
 */
public final class RadLibAPI {

    /**
     * Never instantiated. Everything is reached through the static methods.
     */
    private RadLibAPI() {}

    // =======================================================================
    // Doses
    // =======================================================================

    /** Dose atual do jogador para o tipo, ou 0 se tipo/jogador inválido. */
    public static double getDose(Player player, String type) {
        RadType t = RadType.byId(type);
        // An unknown type id and a null player both read as 0, so 0 does not prove the player has
        // no dose.
        return player == null || t == null ? 0 : RadTracker.getDose(player, t);
    }

    /** Define a dose exata do jogador para o tipo. */
    public static void setDose(Player player, String type, double value) {
        RadType t = RadType.byId(type);
        // An invalid type or null player is ignored silently. The caller gets no signal that
        // nothing was written.
        if (player == null || t == null) return;
        RadTracker.setDose(player, t, value);
    }

    /** Soma {@code amount} à dose atual do jogador para o tipo. */
    public static void addDose(Player player, String type, double amount) {
        RadType t = RadType.byId(type);
        if (player == null || t == null) return;
        RadTracker.addDose(player, t, amount);
    }

    /** Zera a dose do jogador para o tipo. */
    public static void clearDose(Player player, String type) {
        RadType t = RadType.byId(type);
        if (player == null || t == null) return;
        RadTracker.clearDose(player, t);
    }

    /** Zera todas as doses do jogador (todos os tipos). */
    public static void clearAllDoses(Player player) {
        if (player == null) return;
        RadTracker.clearAllDoses(player);
    }

    // =======================================================================
    // Estado resumido
    // =======================================================================

    /** Nome do estágio ativo ou "safe" se nenhum. */
    public static String getStage(Player player, String type) {
        RadType t = RadType.byId(type);
        if (player == null || t == null) return "safe";
        // The stage depends on the player's current cap attribute. The same dose can therefore
        // land in different stages for different players.
        double cap = player.m_21133_(RadAttributes.cap(t).get());
        DebuffConfig.Stage s = DebuffConfig.activeStage(t, RadTracker.getDose(player, t), cap);
        return s == null ? "safe" : s.name;
    }

    /** Resistência atual do jogador para o tipo. */
    public static double getResistance(Player player, String type) {
        return attr(player, type, "res");
    }

    /** Cap (tolerância) atual do jogador para o tipo. */
    public static double getCap(Player player, String type) {
        return attr(player, type, "cap");
    }

    /** Multiplicador de decaimento atual do jogador para o tipo. */
    public static double getDecayMult(Player player, String type) {
        return attr(player, type, "decay");
    }

    /** Multiplicador de absorção atual do jogador para o tipo. */
    public static double getIntakeMult(Player player, String type) {
        return attr(player, type, "intake");
    }

    /** Emissão base atual do jogador para o tipo. */
    public static double getEmission(Player player, String type) {
        return attr(player, type, "emission");
    }

    /**
     * Only the five keys used by the getters above are meant here. Any other key falls to the
     * default of 0.
     */
    private static double attr(Player player, String type, String which) {
        RadType t = RadType.byId(type);
        if (player == null || t == null) return 0;
        return switch (which) {
            case "res" -> player.m_21133_(RadAttributes.resistance(t).get());
            case "cap" -> player.m_21133_(RadAttributes.cap(t).get());
            case "decay" -> player.m_21133_(RadAttributes.decayMult(t).get());
            case "intake" -> player.m_21133_(RadAttributes.intakeMult(t).get());
            case "emission" -> player.m_21133_(RadAttributes.emission(t).get());
            default -> 0;
        };
    }

    // =======================================================================
    // Zonas
    // =======================================================================

    /** Ambiente base (por tipo) onde o jogador está. */
    public static double getAmbient(Player player, String type) {
        RadType t = RadType.byId(type);
        if (player == null || t == null) return 0;
        // Types with no entry in the ambient map read as 0.0.
        return ZoneConfig.ambientFor(player).getOrDefault(t, 0.0);
    }

    /** {@code true} se o jogador está dentro de uma zona bunker. */
    public static boolean isInBunker(Player player) {
        return player != null && ZoneConfig.isInBunker(player);
    }

    /** Nomes das zonas onde o jogador está agora. */
    public static List<String> getZonesAt(Player player) {
        // A null player gives an empty list, not null.
        List<String> out = new ArrayList<>();
        if (player == null) return out;
        for (ZoneConfig.Zone z : ZoneConfig.zonesAt(player)) {
            // Zones with a null or empty name are left out. Anonymous zones are never reported or
            // matched by name.
            if (z.name != null && !z.name.isEmpty()) out.add(z.name);
        }
        return out;
    }

    /** {@code true} se o jogador está dentro da zona com o nome dado. */
    public static boolean isInZone(Player player, String zoneName) {
        // Built on getZonesAt, so anonymous zones and a null player always give false.
        return getZonesAt(player).contains(zoneName);
    }

    /** Nomes de todas as zonas em vigor. */
    public static List<String> listZoneNames() {
        List<String> out = new ArrayList<>();
        for (ZoneConfig.Zone z : ZoneConfig.effective()) {
            if (z.name != null && !z.name.isEmpty()) out.add(z.name);
        }
        return out;
    }

    /** {@code true} se já existe uma zona com o nome dado. */
    public static boolean zoneExists(String name) {
        return ZoneConfig.findByName(name) != null;
    }

    /** Tier da zona (0 se inexistente, -1 se bunker). */
    public static int getZoneTier(String name) {
        // 0 means both "missing" and a real tier of 0. Use zoneExists to tell them apart.
        ZoneConfig.Zone z = ZoneConfig.findByName(name);
        if (z == null) return 0;
        // bunker não tem "tier" — devolve -1 como marcador
        return z.bunker ? -1 : z.tier;
    }

    /**
     * Cria uma zona de ambiente gerada e, se deu certo, reenvia as zonas aos
     * clientes. Retorna false se o tipo é inválido ou a criação falhar.
     *
     * @param dimensionId id da dimensão, ex: "minecraft:overworld"
     * @param type        tipo (rad/bio/psy)
     * @param tier        tier da zona
     * @param name        nome da zona
     */
    public static boolean createRadZone(String dimensionId, String type, int tier,
                                        String name, int x1, int y1, int z1,
                                        int x2, int y2, int z2) {
        RadType t = RadType.byId(type);
        if (t == null) return false;
        // Clients are synced only after a successful creation. On false, nothing is sent.
        boolean ok = ZoneConfig.createGenerated(name, t, tier,
                new ResourceLocation(dimensionId),
                new BlockPos(x1, y1, z1),
                new BlockPos(x2, y2, z2));
        if (ok) syncZones();
        return ok;
    }

    /**
     * Cria uma zona bunker gerada (isenta de ambiente) e, se deu certo,
     * reenvia as zonas aos clientes.
     */
    public static boolean createBunker(String dimensionId, String name,
                                       int x1, int y1, int z1, int x2, int y2, int z2) {
        boolean ok = ZoneConfig.createBunkerGenerated(name,
                new ResourceLocation(dimensionId),
                new BlockPos(x1, y1, z1),
                new BlockPos(x2, y2, z2));
        if (ok) syncZones();
        return ok;
    }

    /** Remove uma zona gerada pelo nome. */
    public static boolean deleteZone(String name) {
        // Only DELETED counts as success. Every other DeleteResult returns false and skips the
        // sync.
        boolean ok = ZoneConfig.deleteGenerated(name) == ZoneConfig.DeleteResult.DELETED;
        if (ok) syncZones();
        return ok;
    }

    /** Reenvia o snapshot de zonas a todos os clientes. */
    private static void syncZones() {
        RadNetwork.syncAll(ServerLifecycleHooks.getCurrentServer());
    }

    // =======================================================================
    // Emissão
    // =======================================================================

    /**
     * Dispara uma emissão global.
     *
     * @return {@code true} se disparou (server ativo e nenhuma emissão rodando)
     */
    public static boolean startEmission(int initialSeconds, int durationSeconds) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Only one emission runs at a time. A second start while one is active returns false
        // without touching the running one.
        if (server == null || EmissionState.active()) return false;
        EmissionState.start(server, initialSeconds, durationSeconds);
        return true;
    }

    /** Encerra a emissão global atual. No-op sem servidor. */
    public static void stopEmission() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) EmissionState.stop(server);
    }

    /** {@code true} se há uma emissão global rodando. */
    public static boolean isEmissionActive() {
        return EmissionState.active();
    }

    /** Nome (do enum) da fase atual da emissão global. */
    public static String getEmissionPhase() {
        return EmissionState.phase.name();
    }

    /** Segundos restantes até o fim da emissão (0 sem servidor ou sem emissão ativa). */
    public static int getEmissionSecondsLeft() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || !EmissionState.active()) return 0;
        long now = server.m_129783_().m_46467_();
        // The tick difference is divided by 20 per second and truncated, so 250 ticks left gives
        // 12. An endTick already passed gives 0 instead of a negative number.
        return (int) Math.max(0L, (EmissionState.endTick - now) / 20L);
    }

    /** {@code true} se a emissão está no pico. */
    public static boolean isEmissionPeak() {
        return EmissionState.phase == EmissionState.Phase.PEAK;
    }

    // =======================================================================
    // Consultas extras
    // =======================================================================

    /** Tipo da zona como short id, "bunker" para bunkers, ou "" se inexistente. */
    public static String getZoneType(String name) {
        ZoneConfig.Zone z = ZoneConfig.findByName(name);
        // z.type is read only for non-bunker zones, so a bunker's type is never needed here.
        return z == null ? "" : (z.bunker ? "bunker" : z.type.shortId);
    }

    /** {@code true} se a zona é um bunker (isento de ambiente). */
    public static boolean isZoneBunker(String name) {
        ZoneConfig.Zone z = ZoneConfig.findByName(name);
        return z != null && z.bunker;
    }

    /** Intensidade da zona (0 para bunker/inexistente). */
    public static double getZoneIntake(String name) {
        ZoneConfig.Zone z = ZoneConfig.findByName(name);
        // Bunkers report 0 without asking ZoneConfig for an intensity.
        return (z == null || z.bunker) ? 0.0 : ZoneConfig.intensityOf(z);
    }

    /** {@code true} se a zona é uma zona gerada. */
    public static boolean isZoneGenerated(String name) {
        ZoneConfig.Zone z = ZoneConfig.findByName(name);
        return z != null && z.generated;
    }

    /**
     * Recarrega as zonas do disco e reenvia o estado a todos os clientes.
     */
    public static void syncZonesFromDisk() {
        // Load before sync, so clients receive the state just read from disk.
        ZoneConfig.load();
        RadNetwork.syncAll(ServerLifecycleHooks.getCurrentServer());
    }

    /** Nomes dos tipos disponíveis: rad, bio, psy. */
    public static List<String> getTypes() {
        // This is a fixed literal, not derived from RadType. Adding a type does not change this
        // list.
        return List.of("rad", "bio", "psy");
    }

    /**
     * Recarrega todas as configurações e reenvia o estado a todos os clientes.
     */
    public static void reloadAll() {
        // Reload first, then sync, so clients never receive the configuration from before the
        // reload.
        RadLoader.loadAll();
        RadNetwork.syncAll(ServerLifecycleHooks.getCurrentServer());
    }
}
