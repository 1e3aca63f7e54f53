// Stand-in for Minecraft's client: the local player and client level, options, font, window, sounds and
// key mappings; one tick fires the client tick events, ticks sounds and renders a frame into the recorder.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
	private static Minecraft instance;
	public LocalPlayer f_91074_;
	public ClientLevel f_91073_;
	public final Options f_91066_ = new Options();
	public final Font f_91062_ = new Font();
	public final List<KeyMapping> keyMappings = new ArrayList<>();
	private final SoundManager soundManager = new SoundManager();
	private final Window window = new Window();
	private final RenderBuffers renderBuffers = new RenderBuffers();
	private MinecraftServer singleplayerServer;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft m_91087_() { return instance; }
	public SoundManager m_91106_() { return soundManager; }
	public Window m_91268_() { return window; }
	public RenderBuffers m_91269_() { return renderBuffers; }
	public MinecraftServer m_91092_() { return singleplayerServer; }
	public void setSingleplayerServer(MinecraftServer server) { singleplayerServer = server; }

	/** Joins the world as the given server player; the client then gets what the server sends it. */
	public void login(ServerPlayer player) {
		player.client = this;
		f_91073_ = new ClientLevel(player);
		f_91074_ = new LocalPlayer(f_91073_, player);
	}

	public void loggedIn() {
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
	}

	public void logout() {
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		f_91074_ = null;
		f_91073_ = null;
	}

	/**
	 * Posts the START and END client tick events back to back with no game tick between them, and
	 * renders only the event hooks into RenderSystem.frame.
	 */
	public void tick() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		soundManager.tick();
		RenderSystem.frame = new RenderSystem.Frame();
		if (f_91074_ == null) return;
		PoseStack pose = new PoseStack();
		// Eye height is fixed at 1.62, where the real camera lowers it while the player sneaks.
		Camera camera = new Camera(new Vec3(f_91074_.getX(), f_91074_.getY() + 1.62, f_91074_.getZ()));
		MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, pose, camera));
		MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, camera));
		// The starting fog colour and distances are fixed here, whereas the real renderer works
		// them out from biome, weather and render distance.
		ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(0.62f, 0.75f, 1.0f);
		MinecraftForge.EVENT_BUS.post(color);
		RenderSystem.frame.fogColor = new float[]{color.getRed(), color.getGreen(), color.getBlue()};
		ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(172.8f, 192f);
		boolean applied = MinecraftForge.EVENT_BUS.post(fog);
		RenderSystem.frame.fogNear = applied ? fog.getNearPlaneDistance() : 172.8f;
		RenderSystem.frame.fogFar = applied ? fog.getFarPlaneDistance() : 192f;
		MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics()));
	}
}
