// Stand-in for Minecraft's client entry point: the launcher. It starts the client with an integrated
// server, loads the mod, logs in the player Dev and reads lines from standard input (see README).
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Replaces the game loop with a console: each line runs one action, and time moves only through
 * tick N, one server tick then one client tick per step.
 */
public class Main {
	public final Minecraft minecraft;
	public final MinecraftServer server;
	public final ServerPlayer player;
	private boolean running = true;

	public Main(Path gameDir) throws Exception {
		FMLPaths.setGameDir(gameDir);
		minecraft = new Minecraft();
		ModLoader.load(Dist.CLIENT, minecraft.keyMappings);
		server = new MinecraftServer();
		minecraft.setSingleplayerServer(server);
		server.start();
		player = server.login("Dev", 0, 64, 0);
		minecraft.login(player);
		server.announceLogin(player);
		minecraft.loggedIn();
	}

	public static void main(String[] args) throws Exception {
		int at = Arrays.asList(args).indexOf("--gameDir");
		Main main = new Main(Path.of(at >= 0 && at + 1 < args.length ? args[at + 1] : "run"));
		System.out.println("Logged in as Dev. Type /radiation ..., tick N, use, attack X Y Z, interact X Y Z, hold N, "
				+ "sneak on|off, key NAME, curio SLOT, screen or quit.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (main.running && (line = in.readLine()) != null) main.run(line.trim());
		main.run("quit");
	}

	/** Runs one input line, as typed at the console. */
	public void run(String line) {
		if (!running) return;
		String[] w = line.split("\\s+");
		try {
			switch (w[0]) {
				case "" -> {}
				case "tick" -> {
					for (int i = Integer.parseInt(w[1]); i > 0; i--) {
						server.tick();
						minecraft.tick();
					}
				}
				case "use" -> use();
				case "attack" -> {
					BlockPos pos = pos(w);
					MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(minecraft.f_91074_, pos));
					MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos));
				}
				case "interact" -> {
					BlockPos pos = pos(w);
					MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(minecraft.f_91074_, InteractionHand.MAIN_HAND, pos));
					MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
				}
				case "hold" -> {
					int slot = Integer.parseInt(w[1]);
					if (slot < 0 || slot > 8) throw new IllegalArgumentException();
					player.m_150109_().selected = slot;
				}
				case "sneak" -> player.setShiftKeyDown(w[1].equals("on"));
				case "key" -> key(w[1]);
				case "curio" -> curio(w[1]);
				case "screen" -> screen();
				case "quit" -> {
					minecraft.logout();
					server.stop();
					running = false;
				}
				default -> {
					if (!line.startsWith("/")) throw new IllegalArgumentException();
					server.getCommands().performCommand(player.createCommandSourceStack(), line.substring(1));
				}
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			System.out.println("Unknown line '" + line + "': type /command, tick N, use, attack X Y Z, interact X Y Z, "
					+ "hold N, sneak on|off, key NAME, curio SLOT, screen or quit");
		}
	}

	private static BlockPos pos(String[] w) {
		return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
	}

	private void use() {
		ItemStack stack = player.m_21205_();
		MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(minecraft.f_91074_, InteractionHand.MAIN_HAND));
		if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))) return;
		EquipmentSlot slot = Mob.m_147233_(stack);
		if (!stack.m_41619_() && slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
			Inventory inv = player.m_150109_();
			inv.f_35974_.set(inv.selected, inv.f_35975_.set(slot.getIndex(), stack));
			System.out.println("Put on " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " (" + slot.m_20751_() + ")");
			return;
		}
		if (!stack.m_41619_() && (stack.m_41780_() == UseAnim.EAT || stack.m_41780_() == UseAnim.DRINK)) {
			// Finishes at once, firing only the Finish event and then shrinking the stack, whereas
			// the game counts down use ticks first and applies the item's effect before Finish.
			MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, stack));
			stack.shrink(1);
			System.out.println("Finished using " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
		}
	}

	private void key(String name) {
		for (KeyMapping k : minecraft.keyMappings) {
			if (k.getName().equals(name)) {
				k.click();
				return;
			}
		}
		System.out.println("No key mapping named " + name);
	}

	private void curio(String slot) {
		ItemStack held = player.m_21205_();
		if (CuriosApi.equip(player, slot, held)) {
			player.m_150109_().f_35974_.set(player.m_150109_().selected, ItemStack.EMPTY);
			System.out.println("Put " + ForgeRegistries.ITEMS.getKey(held.m_41720_()) + " into the curio slot " + slot);
		} else {
			System.out.println("The curio slot " + slot + " does not take " + ForgeRegistries.ITEMS.getKey(held.m_41720_()));
		}
	}

	private void screen() {
		RenderSystem.Frame f = RenderSystem.frame;
		System.out.println("HUD: " + f.hud);
		System.out.println("fog colour: " + Arrays.toString(f.fogColor) + ", fog near " + f.fogNear + " far " + f.fogFar);
		System.out.println("sky: " + f.skyVertices + " vertices, shader colour " + Arrays.toString(f.skyColor));
		for (double[] b : f.boxes) System.out.println("line box: " + Arrays.toString(b));
		for (SoundInstance s : minecraft.m_91106_().getPlaying())
			System.out.println("sound: " + s.getLocation() + " volume " + s.getVolume() + " pitch " + s.getPitch() + (s.isLooping() ? " (loop)" : ""));
		System.out.println("clouds: " + minecraft.f_91066_.m_232050_().m_231551_());
	}
}
