// Stand-in for the Curios API: slot types registered by IMC "register_type" messages, and a curios
// inventory per living entity (by UUID); a slot takes an item only when the item tag
// data/curios/tags/items/<slot>.json (or curios:curio) on the classpath lists it.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
	public static final Map<String, SlotTypeMessage> SLOT_TYPES = new LinkedHashMap<>();
	private static final Map<UUID, Map<String, NonNullList<ItemStack>>> INVENTORIES = new HashMap<>();

	/** Takes the IMC messages sent to curios. */
	public static void processIMC() {
		for (InterModComms.IMCMessage m : InterModComms.getMessages("curios")) {
			if (m.method().equals("register_type") && m.messageSupplier().get() instanceof SlotTypeMessage slot)
				SLOT_TYPES.put(slot.getIdentifier(), slot);
		}
	}

	private static Map<String, NonNullList<ItemStack>> curios(LivingEntity entity) {
		Map<String, NonNullList<ItemStack>> inv = INVENTORIES.computeIfAbsent(entity.m_20148_(), u -> new LinkedHashMap<>());
		SLOT_TYPES.forEach((id, type) -> inv.computeIfAbsent(id, k -> NonNullList.withSize(type.getSize(), ItemStack.EMPTY)));
		return inv;
	}

	public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
		Map<String, NonNullList<ItemStack>> inv = curios(entity);
		return Optional.of(item -> inv.values().stream().flatMap(NonNullList::stream).filter(s -> s.m_41720_() == item).findFirst());
	}

	/** Puts the stack into a free place of the slot when the slot's tag lists its item. */
	public static boolean equip(LivingEntity entity, String slot, ItemStack stack) {
		NonNullList<ItemStack> places = curios(entity).get(slot);
		if (places == null || stack.m_41619_()) return false;
		String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
		if (!tagLists(slot, id) && !tagLists("curio", id)) return false;
		for (int i = 0; i < places.size(); i++) {
			if (places.get(i).m_41619_()) {
				places.set(i, stack);
				return true;
			}
		}
		return false;
	}

	private static boolean tagLists(String tag, String itemId) {
		try {
			for (URL url : Collections.list(CuriosApi.class.getClassLoader().getResources("data/curios/tags/items/" + tag + ".json"))) {
				try (InputStream in = url.openStream()) {
					for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values"))
						if (e.getAsString().equals(itemId)) return true;
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read curios tag " + tag, e);
		}
		return false;
	}
}
