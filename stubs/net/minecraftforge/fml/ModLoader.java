// Stand-in for FML's mod loading: finds the @Mod class among the mod's own classes (the folder or jar
// holding META-INF/mods.toml), constructs it, subscribes its @Mod.EventBusSubscriber classes, then runs
// the loading phases on the mod bus and delivers the IMC messages to Curios.
package net.minecraftforge.fml;

import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

import top.theillusivec4.curios.api.CuriosApi;

public class ModLoader {
	private static List<KeyMapping> loadedKeys;

	public static void load(Dist dist, List<KeyMapping> keyMappings) throws Exception {
		// As in the game, mods load once per JVM; a later client (another launcher in the same JVM) gets their keys.
		if (loadedKeys != null) {
			keyMappings.addAll(loadedKeys);
			return;
		}
		FMLEnvironment.dist = dist;
		IEventBus modBus = new IEventBus();
		FMLJavaModLoadingContext.setActive(new FMLJavaModLoadingContext(modBus));
		List<Class<?>> classes = modClasses();
		for (Class<?> c : classes)
			if (c.isAnnotationPresent(Mod.class)) c.getConstructor().newInstance();
		for (Class<?> c : classes) {
			Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
			if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
			Class.forName(c.getName(), true, c.getClassLoader());
			(sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
		}
		FMLJavaModLoadingContext.setActive(null);
		// Posted once for every registry at the same time, while Forge posts a separate
		// RegisterEvent for each registry.
		modBus.post(new RegisterEvent());
		modBus.post(new EntityAttributeModificationEvent());
		modBus.post(new FMLCommonSetupEvent());
		if (dist.isClient()) {
			FMLClientSetupEvent setup = new FMLClientSetupEvent();
			modBus.post(setup);
			setup.runEnqueuedWork();
			modBus.post(new RegisterKeyMappingsEvent(keyMappings));
			modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
		}
		modBus.post(new InterModEnqueueEvent());
		// Delivers the queued messages only to Curios, by a direct call, where FML fires
		// InterModProcessEvent on each receiving mod.
		CuriosApi.processIMC();
		loadedKeys = List.copyOf(keyMappings);
	}

	private static List<Class<?>> modClasses() throws Exception {
		ClassLoader loader = ModLoader.class.getClassLoader();
		// Finds the mod through the first mods.toml the class loader returns, while FML scans the
		// mods folder for every mod file.
		URI uri = loader.getResource("META-INF/mods.toml").toURI();
		List<Class<?>> out = new ArrayList<>();
		if (uri.getScheme().equals("jar")) {
			try (FileSystem fs = FileSystems.newFileSystem(uri, Collections.emptyMap())) {
				collect(fs.getPath("/"), loader, out);
			}
		} else {
			collect(Path.of(uri).getParent().getParent(), loader, out);
		}
		return out;
	}

	private static void collect(Path root, ClassLoader loader, List<Class<?>> out) throws Exception {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
				String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
				out.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
			}
		}
	}
}
