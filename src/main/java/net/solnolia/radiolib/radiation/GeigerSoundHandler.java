/*
 * Drives a client-side looping Geiger sound whose tier follows the ambient radiation around the
 * local player. The target is 0 unless a radiolib:geiger_counter item is found in the player's
 * Curios inventory. At the end of each client tick, targetLevel turns the per-type ambient map
 * from ZoneConfig into a tier from 0 to 6, and the shared currentLevel moves at most one step
 * toward that tier every 20 ticks. Every 5 ticks, applyLevel replaces the playing GeigerLoopSound
 * with the geiger<level> sound event when the tier changes, or ends it at 0. Logging in reloads
 * zones and resets the level.
 */
package net.solnolia.radiolib.radiation;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Keeps the wearer's Geiger counter background loop in sync with ambient radiation.
 * The played level moves one step per second toward the target level and is
 * applied every 5 ticks.
 */
@Mod.EventBusSubscriber(modid = "radiolib", value = Dist.CLIENT)
public class GeigerSoundHandler {

    private static final ResourceLocation GEIGER_ID = new ResourceLocation("radiolib", "geiger_counter");
    private static final int CHECK_INTERVAL = 5;  // ticks between geiger updates
    private static final int STEP_TICKS   = 20;  // one level step per second

    /**
     * The loop currently handed to the sound manager, or null; applyLevel replaces it whenever the
     * played tier changes.
     */
    private static GeigerLoopSound current = null;
    /**
     * Tier actually being played, 0 to 6; it trails the target by one step per STEP_TICKS.
     */
    private static int currentLevel = 0;
    private static int tickCounter  = 0;  // for geiger sound update interval
    private static int stepCounter  = 0;  // for severity level steps

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        ZoneConfig.load();
        // A new session starts from silence and ramps up; the counters and current are left as
        // they were, and a leftover loop is ended at the next check because the level is 0.
        currentLevel = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each counter advances exactly once per client tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        int target = 0;
        // With no player, no level or no worn counter, the target is 0, so the sound fades out
        // tier by tier instead of cutting off.
        if (player != null && mc.f_91073_ != null && wearsGeiger(player)) target = targetLevel(player);

        // steps up/down one level per STEP_TICKS
        if (++stepCounter % STEP_TICKS == 0) {
            // Example: from level 1 toward target 4 takes three steps, so about three seconds pass
            // before tier 4 is heard.
            if (currentLevel < target) currentLevel++;
            else if (currentLevel > target) currentLevel--;
        }

        // Both counters keep growing, so a step tick always falls on a check tick, because 20 is a
        // multiple of 5.
        if (++tickCounter % CHECK_INTERVAL != 0) return;
        applyLevel(mc, currentLevel);
    }

    private static void applyLevel(Minecraft mc, int level) {
        // alive is false when current is null, and otherwise follows m_120403_ for it.
        boolean alive = current != null && mc.m_91106_().m_120403_(current);

        // Tier 0 ends any loop and forgets it.
        if (level <= 0) {
            if (alive) mc.m_91106_().m_120399_(current);
            current = null;
            return;
        }
        if (alive && current.level == level) return;   // already playing this tier

        // The previous loop gets m_120399_ before a replacement is built, so two tiers never
        // overlap.
        if (alive) mc.m_91106_().m_120399_(current);
        // Sound ids are radiolib:geiger1 to geiger6, one per tier. If an id is unregistered, no
        // loop is kept and the next check tries again, because alive is then false.
        SoundEvent ev = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("radiolib", "geiger" + level));
        if (ev == null) {
            current = null;
            return;
        }
        current = new GeigerLoopSound(ev, level);
        mc.m_91106_().m_120367_(current);
    }

    /** Highest tier over all types; ambient at twice the top base value counts as tier 6. */
    private static int targetLevel(Player player) {
        int max = 0;
        for (Map.Entry<RadType, Double> e : ZoneConfig.ambientFor(player).entrySet()) {
            RadType t = e.getKey();
            double amb = e.getValue();
            // Example for RAD: tierBase[5] is 400, so ambient of 800 or more gives tier 6. Ambient
            // 75 first matches tierBase[4] = 70 and gives tier 4. Anything below tierBase[1] = 8
            // gives 0, since index 0 is never compared.
            if (amb >= t.tierBase[5] * 2.0) {
                max = Math.max(max, 6);
                continue;
            }
            int tier = 0;
            for (int i = 5; i >= 1; i--) {
                if (amb >= t.tierBase[i]) { tier = i; break; }
            }
            max = Math.max(max, tier);
        }
        return max;
    }

    private static boolean wearsGeiger(Player player) {
        Item geiger = ForgeRegistries.ITEMS.getValue(GEIGER_ID);
        // Without the item registration there is nothing to search for.
        if (geiger == null) return false;
        // A player with no Curios inventory counts as not wearing the counter.
        return CuriosApi.getCuriosInventory(player)
                .map((ICuriosItemHandler handler) -> handler.findFirstCurio(geiger).isPresent())
                .orElse(false);
    }

    /** Looping, non-positional sound for one geiger level. */
    private static class GeigerLoopSound extends AbstractTickableSoundInstance {
        final int level;

        GeigerLoopSound(SoundEvent event, int level) {
            super(event, SoundSource.PLAYERS, SoundInstance.m_235150_());
            this.level = level;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // f_119573_ grows by a factor of 1.32 per tier from 0.55 and is capped at 1.0: tier 1
            // gives 0.55, tier 2 gives 0.726, tier 3 about 0.958, and tier 4 and up give 1.0.
            this.f_119573_ = (float) Math.min(1.0, 0.55 * Math.pow(1.32, level - 1));
            // f_119574_ grows by a factor of 1.09 per tier from 0.85: tier 1 gives 0.85 and tier 6
            // about 1.31, so the 1.6 cap is not reached by tiers 1 to 6.
            this.f_119574_ = (float) Math.min(1.6, 0.85 * Math.pow(1.09, level - 1));
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119575_ = 0.0;
            this.f_119576_ = 0.0;
            this.f_119577_ = 0.0;
        }

        @Override
        public void m_7788_() {
            // Covers the player being gone on the sound's own tick; onClientTick only reacts to
            // that by ramping the level down step by step.
            if (Minecraft.m_91087_().f_91074_ == null) {
                m_119609_();
            }
        }
    }
}
