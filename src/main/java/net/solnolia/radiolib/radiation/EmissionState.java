package net.solnolia.radiolib.radiation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.solnolia.radiolib.api.EmissionPhaseEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

// The global emission: WARMUP of the given length, PEAK of the given length,
// then a fixed FADE. During PEAK every player outside a bunker accumulates
// exposure ticks; damage and effects grow with it, and past the kill threshold
// the player dies.
@Mod.EventBusSubscriber(modid = "radiolib")
public class EmissionState {

    public enum Phase { IDLE, WARMUP, PEAK, FADE }

    private static final int FADE_TICKS = 5 * 20;        // fixed atmospheric settle
    private static final int KILL_EXPOSURE_TICKS = 300;  // past this, lethal damage outside bunkers

    public static volatile Phase phase = Phase.IDLE;
    public static volatile long startTick = 0;    // start of current phase (drives the sky)
    public static volatile long endTick = 0;      // end of current phase
    private static int durationTicks = 0;         // this emission's peak length
    /**
     * Keyed by player UUID and counted in PEAK ticks. It is cleared on start, on stop and at the
     * end of FADE, so a count never carries into the next emission.
     */
    private static final Map<UUID, Integer> exposure = new HashMap<>();

    public static boolean active() { return phase != Phase.IDLE; }

    public static void start(MinecraftServer server, int initialSeconds, int durationSeconds) {
        long now = server.m_129783_().m_46467_();
        startTick = now;
        // Seconds convert to ticks at 20 per second; a 30 s warmup ends 600 ticks after now.
        endTick = now + initialSeconds * 20L;
        // Held until WARMUP ends; only then does it become the PEAK window.
        durationTicks = durationSeconds * 20;
        exposure.clear();
        setPhase(Phase.WARMUP);
        // Sent after setPhase so clients get the new phase together with its window.
        RadNetwork.syncEmission(server);
    }

    public static void stop(MinecraftServer server) {
        exposure.clear();
        setPhase(Phase.IDLE);
        RadNetwork.syncEmission(server);
    }

    // Single funnel for phase changes so the internal event fires exactly when
    // the live phase actually moves (not on re-syncs or repeated state).
    private static void setPhase(Phase next) {
        Phase prev = phase;
        phase = next;
        if (prev != next) {
            MinecraftForge.EVENT_BUS.post(new EmissionPhaseEvent(prev, next));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END half of each server tick runs, so exposure grows by one per tick.
        if (event.phase != TickEvent.Phase.END || phase == Phase.IDLE) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        long now = server.m_129783_().m_46467_();
        // At most one transition happens per tick. A zero-length PEAK still lasts one tick, and
        // that tick adds exposure before FADE.
        if (now >= endTick) {
            switch (phase) {
                case WARMUP -> {
                    // Each phase starts at the tick it was noticed, not at the old endTick, so a
                    // late tick pushes back the rest of the schedule.
                    startTick = now;
                    endTick = now + durationTicks;
                    setPhase(Phase.PEAK);
                    RadNetwork.syncEmission(server);
                }
                case PEAK -> {
                    startTick = now;
                    endTick = now + FADE_TICKS;
                    setPhase(Phase.FADE);
                    RadNetwork.syncEmission(server);
                }
                case FADE -> {
                    exposure.clear();
                    setPhase(Phase.IDLE);
                    RadNetwork.syncEmission(server);
                    return;
                }
                default -> {
                }
            }
        }

        // This also runs on the tick that has just switched to PEAK.
        if (phase == Phase.PEAK) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                tickPeak(player);
            }
        }
    }

    private static void tickPeak(ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return;
        // A skipped player keeps the current count; it neither grows nor resets until the emission
        // ends.
        if (ZoneConfig.isInBunker(player)) return; // shelter protects the player entirely

        int ticks = exposure.merge(player.m_20148_(), 1, Integer::sum);

        // 300 ticks is 15 s spent outside during PEAK.
        if (ticks >= KILL_EXPOSURE_TICKS) {
            player.m_6469_(radiationSource(player), Float.MAX_VALUE);
            return;
        }

        // Tick 20 deals 3 damage, and tick 160 (8 s) deals 10 and adds blindness. The wither
        // amplifier min(2, s/4) is 0 for 1-3 s, 1 for 4-7 s and 2 from 8 s on. The last pulse is
        // at 280 ticks, because the kill comes at 300.
        if (ticks % 20 == 0) {
            int seconds = ticks / 20;
            // Once per second: growing damage, nausea and wither, then blindness
            // from 8 seconds on.
            player.m_6469_(radiationSource(player), 2.0f + seconds);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, Math.min(2, seconds / 4), false, false, true));
            if (seconds >= 8) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false, true));
            }
        }
    }

    private static DamageSource radiationSource(ServerPlayer player) {
        try {
            Holder<DamageType> h = player.m_9236_().m_9598_()
                    .m_175515_(Registries.f_268580_)
                    .m_246971_(RadType.RAD.damageKey);
            return new DamageSource(h);
        } catch (Exception e) {
            return player.m_269291_().m_269425_();
        }
    }

}
