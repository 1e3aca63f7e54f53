/*
 * Runs the radiolib config loaders and the wiki export before the server starts and again after
 * every data reload, and pushes zone and emission state to each player at login. loadAll fixes the
 * order: attribute config, zones, debuffs, food, then the wiki file. The nested Setup class
 * listens on the mod bus and touches RadNetwork during common setup, so the channel and its
 * messages are registered before any sync is sent.
 */
package net.solnolia.radiolib.radiation;

import java.util.concurrent.CompletableFuture;

import net.solnolia.radiolib.attributes.AttributeConfig;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/** Runs all radiolib config loads on server start and on resource reload. */
@Mod.EventBusSubscriber(modid = "radiolib")
public class RadLoader {

    @Mod.EventBusSubscriber(modid = "radiolib", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Setup {
        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            RadNetwork.init();
        }
    }

    public static void loadAll() {
        AttributeConfig.load();
        ZoneConfig.load();
        DebuffConfig.load();
        FoodConfig.load();
        RadWiki.write();
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        loadAll();
    }

    /** Push the effective zone list and the emission state to a player as soon as they join. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            RadNetwork.syncTo(sp);
        }
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        // Nothing is prepared off-thread: the first stage yields null, then the listener waits on
        // the barrier, and only then runs loadAll on the game executor, so the configs reload on
        // the main thread.
        PreparableReloadListener listener =
                (barrier, manager, prepareProfiler, reloadProfiler, bg, game) ->
                        CompletableFuture.supplyAsync(() -> null, bg)
                                .thenCompose(barrier::m_6769_)
                                .thenRunAsync(RadLoader::loadAll, game);
        event.addListener(listener);
    }
}
