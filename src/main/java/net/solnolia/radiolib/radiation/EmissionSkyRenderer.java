/*
 * Draws a camera-centred textured cube after the sky stage whenever the client-side emission
 * intensity is above 0.01, with opacity scaled from that intensity. onRenderSky sets up blending,
 * turns depth writes and culling off, and binds the atlas. It then fills one quad batch by calling
 * face() for all six faces, draws it, and restores the render state it changed. face() maps each
 * face to one cell of the 3x2 atlas through FACE_CELL and turns that cell's UV corners by FACE_ROT
 * quarter turns.
 */
package net.solnolia.radiolib.radiation;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

// Skybox renderer for the emission effect. Draws a camera-centred cube in the
// AFTER_SKY stage, faded in by the emission intensity.
//
// emission.png is a 3-wide x 2-tall grid of six squares (row-major, index
// 0..5); each cube face samples one cell, optionally with its UVs rotated.
@Mod.EventBusSubscriber(modid = "radiolib", value = Dist.CLIENT)
public class EmissionSkyRenderer {

    private static final ResourceLocation ATLAS =
            new ResourceLocation("radiolib", "textures/environment/emission.png");

    // Render switch; false bails before any GL call.
    private static final boolean ENABLED = true;

    // Atlas cell and quarter-turn UV rotation for each cube face (index = face).
    private static final int[] FACE_CELL = {1, 0, 3, 5, 4, 2};
    /**
     * Only faces 0 and 1 (top and bottom) are turned: face 0 by one quarter turn and face 1 by
     * three. Every side face uses its cell as laid out.
     */
    private static final int[] FACE_ROT = {1, 3, 0, 0, 0, 0};

    @SubscribeEvent
    public static void onRenderSky(RenderLevelStageEvent event) {
        if (!ENABLED) return;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;

        float intensity = EmissionClientData.intensity(now());
        // The 0.01 cutoff matches the zero threshold in EmissionClientData.level(), and returning
        // here skips all GL work while no emission is showing.
        if (intensity <= 0.01F) return;

        // Alpha reaches 1 once intensity is 2/3. For example, a warmup intensity of 0.4 gives
        // alpha 0.6, while peak intensity 1 gives 1.5, clamped to 1.
        float alpha = Math.min(1f, intensity * 1.5f);

        Minecraft mc = Minecraft.m_91087_();
        // This check comes before the pose stack is touched, so an early return never leaves a
        // pose entry unmatched.
        if (mc.f_91073_ == null) return;

        PoseStack pose = event.getPoseStack();
        pose.m_85836_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth writes off, the cube leaves the depth buffer untouched for whatever is drawn
        // after it. With culling off, each quad shows whichever way its corners wind.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        RenderSystem.setShader(GameRenderer::m_172817_);
        // The shader colour's alpha multiplies every texel, which fades the whole cube evenly.
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        RenderSystem.setShaderTexture(0, ATLAS);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        Matrix4f m = pose.m_85850_().m_252922_();
        // Each face() call adds exactly four vertices carrying only position and UV, so six calls
        // make six quads in this single batch.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        for (int face = 0; face < 6; face++) {
            face(buf, m, face);
        }

        tess.m_85914_();

        // The state is restored only after the draw above. The shader colour goes back to opaque
        // white so later draws are not faded.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    private static void face(BufferBuilder buf, Matrix4f m, int face) {
        int cell = FACE_CELL[face];
        // The mask keeps any table value in 0..3. For example, cell 5 gives col 2 and row 1, which
        // is u 2/3..1 and v 0.5..1 before the inset.
        int rot = FACE_ROT[face] & 3;
        int col = cell % 3;
        int row = cell / 3;
        float cw = 1f / 3f;
        float ch = 0.5f;
        // Small inset so neighbouring cells don't bleed across the seams.
        float insetU = 0.00021701389f;
        float insetV = 0.00032552084f;
        float u0 = col * cw + insetU;
        float u1 = (col + 1) * cw - insetU;
        float v0 = row * ch + insetV;
        float v1 = (row + 1) * ch - insetV;
        // The corners run (u0,v0), (u1,v0), (u1,v1), (u0,v1) around the cell, which is the order
        // the quad vertices below walk.
        float[][] c = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};

        float r = 100f;
        // 0 = top, 1 = bottom, 2 = -Z, 3 = +Z, 4 = +X, 5 = -X
        float[][] p = switch (face) {
            case 0 -> new float[][]{{-r, r, r}, {r, r, r}, {r, r, -r}, {-r, r, -r}};
            case 1 -> new float[][]{{-r, -r, -r}, {r, -r, -r}, {r, -r, r}, {-r, -r, r}};
            case 2 -> new float[][]{{-r, r, -r}, {r, r, -r}, {r, -r, -r}, {-r, -r, -r}};
            case 3 -> new float[][]{{r, r, r}, {-r, r, r}, {-r, -r, r}, {r, -r, r}};
            case 4 -> new float[][]{{r, r, -r}, {r, r, r}, {r, -r, r}, {r, -r, -r}};
            default -> new float[][]{{-r, r, r}, {-r, r, -r}, {-r, -r, -r}, {-r, -r, r}};
        };

        for (int k = 0; k < 4; k++) {
            float[] pos = p[k];
            // Vertex k takes corner (k + rot) & 3. With rot 1, vertex 0 gets (u1,v0) and vertex 3
            // gets (u0,v0), which turns the image one quarter within the face.
            float[] uv = c[(k + rot) & 3];
            buf.m_252986_(m, pos[0], pos[1], pos[2]).m_7421_(uv[0], uv[1]).m_5752_();
        }
    }

    /**
     * This returns 0 when there is no client world. progress() then clamps the negative offset to
     * 0.
     */
    private static long now() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
    }
}
