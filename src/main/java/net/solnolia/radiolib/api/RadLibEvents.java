package net.solnolia.radiolib.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.solnolia.radiolib.radiation.DebuffConfig;
import net.solnolia.radiolib.radiation.RadAttributes;
import net.solnolia.radiolib.radiation.RadType;
import net.solnolia.radiolib.radiation.ZoneConfig;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gera os eventos públicos da RADLib (morte, estágio e zonas). Estágio e
 * zonas são comparados contra um cache guardado no NBT persistente do
 * jogador, e o evento só é disparado quando há mudança.
 */
@Mod.EventBusSubscriber(modid = "radiolib")
public class RadLibEvents {

    /**
     * Measured in ticks. Changes that appear and revert between two checks fire no event.
     */
    private static final int INTERVAL = 20;    // 1 verificação / segundo

    /**
     * Morte de origem radiológica: o primeiro tipo cuja chave de dano bate
     * com a damage source dispara o evento.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Iteration order of RadType.values() decides which type wins when several damage keys
        // match. At most one event is posted per death.
        for (RadType type : RadType.values()) {
            if (event.getSource().m_276093_(type.damageKey)) {
                MinecraftForge.EVENT_BUS.post(new RadiationDeathEvent(player, type));
                return;
            }
        }
    }

    /**
     * Mudanças de estágio e de zona. Lê o cache, compara e, havendo mudança,
     * atualiza o cache e dispara o evento.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;            // só servidor
        if (!(event.player instanceof ServerPlayer player)) return;
        // Checks run only when f_19797_ is a multiple of INTERVAL.
        if (player.f_19797_ % INTERVAL != 0) return;            // 1 verificação/seg

        CompoundTag data = player.getPersistentData().m_128469_("radlib");

        // ---- estágio de cada tipo ----
        for (RadType type : RadType.values()) {
            // The dose is taken from the "radlib" NBT under doseKey, not through RadTracker.
            double dose = data.m_128459_(type.doseKey());
            double cap = player.m_21133_(RadAttributes.cap(type).get());
            DebuffConfig.Stage s = DebuffConfig.activeStage(type, dose, cap);
            String stage = s == null ? "safe" : s.name;

            String key = "laststage_" + type.shortId;
            // A missing cache entry counts as "safe". A player already in a stage with no cache
            // fires safe → stage on the first check.
            String previous = data.m_128441_(key) ? data.m_128461_(key) : "safe";

            if (!stage.equals(previous)) {
                data.m_128359_(key, stage);     // atualiza o cache antes de disparar
                MinecraftForge.EVENT_BUS.post(new RadiationStageEvent(player, type, previous, stage));
            }
        }

        // ---- zonas (conjunto atual vs. cache) ----
        List<String> current = new ArrayList<>();
        for (ZoneConfig.Zone z : ZoneConfig.zonesAt(player)) {
            if (z.name != null && !z.name.isEmpty()) current.add(z.name);   // os anônimos NÃO entram no evento
        }
        // Zone names are cached joined by ';'. The round trip holds only for names without ';'.
        // The empty string stands for no zones.
        String lastJoined = data.m_128441_("lastzones") ? data.m_128461_("lastzones") : "";
        List<String> previous = lastJoined.isEmpty() ? List.of() : Arrays.asList(lastJoined.split(";"));

        // List equality depends on order. The same zones in a new order update the cache but post
        // nothing, because entered and exited stay empty.
        if (!current.equals(previous)) {
            List<String> entered = new ArrayList<>(current);
            // removeAll drops every occurrence, so a name present in both lists appears in neither
            // delta.
            entered.removeAll(previous);
            List<String> exited = new ArrayList<>(previous);
            exited.removeAll(current);

            data.m_128359_("lastzones", String.join(";", current));   // cache ANTES de disparar

            if (!entered.isEmpty() || !exited.isEmpty()) {
                MinecraftForge.EVENT_BUS.post(new ZoneChangeEvent(player, entered, exited, current));
            }
        }

        // Writes the compound back under "radlib" so the stage and zone caches persist between
        // checks.
        player.getPersistentData().m_128365_("radlib", data);    // grava o estado acumulado
    }
}
