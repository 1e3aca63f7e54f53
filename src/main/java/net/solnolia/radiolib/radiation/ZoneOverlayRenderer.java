/*
 * Draws wireframe outlines of the configured radiation zones and of the wand selection in the
 * world, on the client. A key combined with Alt toggles the overlay during the end-phase client
 * tick. While the overlay is on, that tick also rescans nearby blocks every CONTACT_SCAN_INTERVAL
 * ticks for CONTACT zones and stores the hits in contactCache. The level render handler runs at
 * the AFTER_PARTICLES stage, reads ZoneConfig.effective(), contactCache and ZoneWand.CLIENT_SEL,
 * and draws line boxes shifted by the camera position. Logging out resets the toggle, the cache
 * and the synced zone config.
 */
package net.solnolia.radiolib.radiation;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "radiolib", value = Dist.CLIENT)
public class ZoneOverlayRenderer {

    /**
     * Defaults to Z with the Alt modifier and is limited to the in-game conflict context; it must
     * be registered through Keys before it can report presses.
     */
    public static final KeyMapping TOGGLE_KEY = new KeyMapping(
            "key.radiolib.zone_overlay",
            KeyConflictContext.IN_GAME,
            KeyModifier.ALT,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z,
            "key.categories.radiolib"
    );

    /**
     * Subscribes on the mod bus, while the outer class uses the default bus, because
     * RegisterKeyMappingsEvent is delivered on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = "radiolib", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Keys {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent e) {
            e.register(TOGGLE_KEY);
        }
    }

    /**
     * Flipped by TOGGLE_KEY and reset on logout. When false, the tick handler skips scanning and
     * no zones are drawn, but wand markers still appear while the wand is held.
     */
    private static boolean overlayOn = false;

    /**
     * Half-width of the scanned cube: 12 gives 25 blocks per axis, so each scan checks 25^3 =
     * 15625 positions.
     */
    private static final int CONTACT_SCAN_RADIUS = 12;
    /**
     * Scan period in client ticks: the scan runs when tickCounter reaches 20, 40, 60 and so on.
     */
    private static final int CONTACT_SCAN_INTERVAL = 20;
    /**
     * Replaced by a new list after each scan rather than filled in place, so the renderer always
     * iterates a finished list.
     */
    private static List<ContactHit> contactCache = new ArrayList<>();
    private static int tickCounter = 0;

    /**
     * Stores one block matched to a CONTACT zone. The pos is taken through m_7949_ from the reused
     * cursor, because the cursor itself moves on every step.
     */
    private record ContactHit(BlockPos pos, RadType type) {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Ignores the START phase so the work runs once per tick.
        if (e.phase != TickEvent.Phase.END) return;

        // Each time the key call returns true the state flips, so two true results in one tick
        // leave the overlay unchanged.
        while (TOGGLE_KEY.m_90859_()) {
            overlayOn = !overlayOn;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(Component.m_237113_(
                        "[RadioLib] Zone overlay " + (overlayOn ? "ON" : "OFF")), true);
            }
        }

        // No scan runs while the overlay is off. After turning it back on, the old hits are drawn
        // until the next scan replaces them.
        if (!overlayOn) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Contact zones are found by scanning blocks around the player, only every few ticks
        if (++tickCounter % CONTACT_SCAN_INTERVAL != 0) return;

        // Only CONTACT zones with a block set take part. If there are none, hits stays empty and
        // the cache is cleared below.
        List<ContactHit> hits = new ArrayList<>();
        List<ZoneConfig.Zone> contacts = new ArrayList<>();
        for (ZoneConfig.Zone z : ZoneConfig.effective())
            if (z.mode == ZoneConfig.Mode.CONTACT && z.block != null) contacts.add(z);

        if (!contacts.isEmpty()) {
            BlockPos center = mc.f_91074_.m_20183_();
            BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
            int r = CONTACT_SCAN_RADIUS;
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        m.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                        // Positions for which m_46749_ returns false are skipped without reading
                        // their block.
                        if (!mc.f_91073_.m_46749_(m)) continue;
                        Block block = mc.f_91073_.m_8055_(m).m_60734_();
                        // The first matching zone wins, so a block named by two CONTACT zones is
                        // recorded once, with the earlier zone's type.
                        for (ZoneConfig.Zone z : contacts)
                            if (z.block == block) { hits.add(new ContactHit(m.m_7949_(), z.type)); break; }
                    }
        }
        contactCache = hits;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut e) {
        // Resets the toggle so the next session starts with the overlay off and no old contact
        // hits.
        overlayOn = false;
        contactCache = new ArrayList<>();
        ZoneConfig.clearSynced();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent e) {
        // Every other stage returns here, so drawing happens once per frame.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        boolean holdingWand = ZoneWand.isWand(mc.f_91074_.m_21205_());
        // Holding the wand shows the selection even with the overlay off, but zone boxes still
        // need overlayOn.
        if (!overlayOn && !holdingWand) return;

        PoseStack pose = e.getPoseStack();
        Vec3 cam = e.getCamera().m_90583_();

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());

        // Boxes are given in world coordinates, so shift by the camera position
        pose.m_85836_();
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        ResourceLocation dim = mc.f_91073_.m_46472_().m_135782_();

        if (overlayOn) {
            for (ZoneConfig.Zone z : ZoneConfig.effective()) {
                // Zones with no dimension are shown in every dimension; all others only where the
                // current level's id matches.
                if (z.dimension != null && !z.dimension.equals(dim)) continue;
                // Bunker zones use a fixed blue at alpha 0.8. Other zones use their type's colour,
                // with alpha rising by tier and capped at tier 5: tier 0 gives 0.55, tier 2 gives
                // 0.70, and tier 5 or more gives 0.925.
                float[] c = z.bunker ? new float[]{0.2f, 0.6f, 1.0f} : colorFor(z.type);
                float a = z.bunker ? 0.8f : 0.55f + 0.075f * Math.min(5, z.tier);
                switch (z.mode) {
                    // AREA corners may come in any order; min and max sort them, and +1 on the
                    // upper side encloses both end blocks. For example, from 5 to 3 on x spans 3
                    // to 6.
                    case AREA -> LevelRenderer.m_109608_(pose, lines,
                            Math.min(z.from[0], z.to[0]), Math.min(z.from[1], z.to[1]), Math.min(z.from[2], z.to[2]),
                            Math.max(z.from[0], z.to[0]) + 1, Math.max(z.from[1], z.to[1]) + 1, Math.max(z.from[2], z.to[2]) + 1,
                            c[0], c[1], c[2], a);
                    // A RADIUS zone is drawn as a cube: center 10 with radius 2 spans 8 to 13 on
                    // that axis, covering blocks 8 through 12.
                    case RADIUS -> LevelRenderer.m_109608_(pose, lines,
                            z.center[0] - z.radius, z.center[1] - z.radius, z.center[2] - z.radius,
                            z.center[0] + z.radius + 1, z.center[1] + z.radius + 1, z.center[2] + z.radius + 1,
                            c[0], c[1], c[2], a);
                    // Any other mode, CONTACT included, draws nothing here; contact blocks come
                    // from contactCache below.
                    default -> {}
                }
            }
            for (ContactHit hit : contactCache) {
                float[] c = colorFor(hit.type());
                BlockPos p = hit.pos();
                // Grown by 0.002 on each side so the outline sits just outside the block faces
                // instead of on them.
                LevelRenderer.m_109608_(pose, lines,
                        p.m_123341_() - 0.002, p.m_123342_() - 0.002, p.m_123343_() - 0.002,
                        p.m_123341_() + 1.002, p.m_123342_() + 1.002, p.m_123343_() + 1.002,
                        c[0], c[1], c[2], 0.9f);
            }
        }

        if (holdingWand) {
            ZoneWand.Selection sel = ZoneWand.CLIENT_SEL;
            // A corner with no recorded dimension is drawn in any dimension.
            if (sel.pos1 != null && (sel.dim1 == null || sel.dim1.equals(dim)))
                drawMarker(pose, lines, sel.pos1);
            if (sel.pos2 != null && (sel.dim2 == null || sel.dim2.equals(dim)))
                drawMarker(pose, lines, sel.pos2);
            // complete() already requires dim1 to equal dim2, so checking dim1 alone puts the box
            // in the right level.
            if (sel.complete() && sel.dim1.equals(dim)) {
                BlockPos a = sel.pos1, b = sel.pos2;
                LevelRenderer.m_109608_(pose, lines,
                        Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
                        Math.max(a.m_123341_(), b.m_123341_()) + 1, Math.max(a.m_123342_(), b.m_123342_()) + 1, Math.max(a.m_123343_(), b.m_123343_()) + 1,
                        1f, 1f, 1f, 0.9f);
            }
        }

        pose.m_85849_();
        buffers.m_109912_(RenderType.m_110504_());
    }

    /**
     * Grows the box by 0.01, more than the 0.002 used for contact outlines, and draws it opaque
     * white, so a corner stays visible on a block that is also a contact hit.
     */
    private static void drawMarker(PoseStack pose, VertexConsumer lines, BlockPos p) {
        LevelRenderer.m_109608_(pose, lines,
                p.m_123341_() - 0.01, p.m_123342_() - 0.01, p.m_123343_() - 0.01,
                p.m_123341_() + 1.01, p.m_123342_() + 1.01, p.m_123343_() + 1.01,
                1f, 1f, 1f, 1f);
    }

    /**
     * Covers all three RadType constants without a default; a new constant needs a case here or
     * this switch expression no longer compiles.
     */
    private static float[] colorFor(RadType type) {
        return switch (type) {
            case RAD -> new float[]{0.8f, 1.0f, 0.1f};
            case BIO -> new float[]{0.2f, 0.9f, 0.3f};
            case PSY -> new float[]{0.7f, 0.3f, 1.0f};
        };
    }
}
