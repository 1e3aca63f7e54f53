/*
 * Keeps item attribute overrides in a JSON file grouped by namespace, item path, slot and modifier
 * list, and serves them through a map keyed by Item. load parses the file into a fresh
 * Item-to-AttrEntry map and swaps it in whole, so get sees either the old map or the new one. The
 * two generate methods read the file, add dumped modifiers for items not yet present, write it
 * back and reload; a file that cannot be read is never rewritten. Dumped entries carry each
 * modifier's current UUID, amount and operation, so reloading them reproduces those modifiers.
 */
package net.solnolia.radiolib.attributes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.solnolia.radiolib.radiation.RadPaths;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Data-driven overrides for ALL item attributes (vanilla and modded), keyed by
 * namespace then item path. Config uses a NAMESPACED, per-slot format:
 *
 * <pre>{@code
 * {
 *   "minecraft": {
 *     "netherite_sword": {
 *       "mainhand": [
 *         { "attribute": "minecraft:generic.attack_damage", "amount": 9.0,  "operation": "addition" },
 *         { "attribute": "minecraft:generic.attack_speed",  "amount": -2.4, "operation": "addition" }
 *       ]
 *     }
 *   },
 *   "examplemod": { "stat_sword": { "mainhand": [ { "attribute": "examplemod:critical_chance", "amount": 0.5, "operation": "addition" } ] } }
 * }
 * }</pre>
 *
 * Slot ids: mainhand, offhand, head, chest, legs, feet. "operation" is one of
 * addition / multiply_base / multiply_total. "uuid" optional (auto-generated if
 * omitted). Unknown attribute ids are logged and skipped. Existing entries are
 * never overwritten by getconfig.
 */
public class AttributeConfig {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path PATH = RadPaths.file("item_attributes.json");
    /**
     * The map is replaced rather than changed in place, and the field is volatile, so a reader on
     * another thread sees the new map once load assigns it.
     */
    private static volatile Map<Item, AttrEntry> ENTRIES = new HashMap<>();

    public static AttrEntry get(Item item) {
        return ENTRIES.get(item);
    }

    /** getconfig: dump attributes for all registered items of a category into ns.path. */
    public static int generateFromCategory(String category, boolean full) {
        JsonObject root = readExisting();
        // An unreadable file is left as it is; -1 tells the caller nothing was written.
        if (root == null) return -1;
        int added = 0;
        for (Item item : ForgeRegistries.ITEMS) {
            // Armor is judged by the type of the item's natural slot: category "armors" keeps only
            // armor, "items" keeps only non-armor, and any other value keeps both.
            EquipmentSlot natural = Mob.m_147233_(new ItemStack(item));
            boolean isArmor = natural.m_20743_() == EquipmentSlot.Type.ARMOR;
            if (category.equals("armors") && !isArmor) continue;
            if (category.equals("items") && isArmor) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            if (id == null) continue;
            // Only one slot is dumped per item: armor uses its own slot and everything else uses
            // the main hand.
            EquipmentSlot dumpSlot = isArmor ? natural : EquipmentSlot.MAINHAND;
            JsonObject entry = dumpStack(new ItemStack(item), dumpSlot);
            // Without full, items with no modifiers in that slot are left out; with full, they are
            // written as empty objects.
            if (!full && entry.entrySet().isEmpty()) continue;
            if (putIfAbsent(root, id, entry)) added++;
        }
        // The reload runs even if the write failed, and the count is returned only when the write
        // succeeded.
        boolean written = write(root);
        load();
        LOGGER.info("[RadioLib] getconfig {}{}: {} new entries", category, full ? " full" : "", added);
        return written ? added : -1;
    }

    /** getconfig inventory: dump attributes of specific stacks. */
    public static int generateFromStacks(Iterable<ItemStack> stacks) {
        JsonObject root = readExisting();
        if (root == null) return -1;
        int added = 0;
        for (ItemStack stack : stacks) {
            if (stack.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id == null) continue;
            EquipmentSlot natural = Mob.m_147233_(stack);
            EquipmentSlot dumpSlot = natural.m_20743_() == EquipmentSlot.Type.ARMOR ? natural : EquipmentSlot.MAINHAND;
            // Unlike the category dump, stacks with no modifiers are still added as empty objects,
            // and the modifiers of the given stack itself are dumped.
            if (putIfAbsent(root, id, dumpStack(stack, dumpSlot))) added++;
        }
        boolean written = write(root);
        load();
        LOGGER.info("[RadioLib] getconfig inventory: {} new entries", added);
        return written ? added : -1;
    }

    private static JsonObject dumpStack(ItemStack stack, EquipmentSlot slot) {
        JsonObject entry = new JsonObject();
        // If the stack has no modifiers for the slot, the result is an object with no slot key at
        // all.
        var map = stack.m_41638_(slot);
        if (map.isEmpty()) return entry;
        JsonArray arr = new JsonArray();
        for (var e : map.entries()) {
            ResourceLocation attrId = ForgeRegistries.ATTRIBUTES.getKey(e.getKey());
            // Attributes missing from the registry are dropped from the dump.
            if (attrId == null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("attribute", attrId.toString());
            m.addProperty("amount", e.getValue().m_22218_());
            m.addProperty("operation", opName(e.getValue().m_22217_()));
            // Writing the current UUID means the same id is used once the entry is applied back
            // from config.
            m.addProperty("uuid", e.getValue().m_22209_().toString());
            arr.add(m);
        }
        entry.add(slot.m_20751_(), arr);
        return entry;
    }

    /**
     * A missing or empty file yields an empty object. An unreadable one yields null, so it is
     * never written over.
     */
    private static JsonObject readExisting() {
        if (Files.exists(PATH)) {
            try (var r = Files.newBufferedReader(PATH)) {
                JsonObject o = GSON.fromJson(r, JsonObject.class);
                // Gson returns null for an empty file, which falls through to a new empty object.
                if (o != null) return o;
            } catch (Exception e) {
                LOGGER.error("[RadioLib] item config unreadable, left untouched", e);
                return null;
            }
        }
        return new JsonObject();
    }

    private static boolean putIfAbsent(JsonObject root, ResourceLocation id, JsonObject entry) {
        // A namespace value that is not an object is replaced by a fresh group; an existing item
        // key is never touched, so hand edits survive.
        JsonObject group = root.has(id.m_135827_()) && root.get(id.m_135827_()).isJsonObject()
                ? root.getAsJsonObject(id.m_135827_()) : new JsonObject();
        boolean added = false;
        if (!group.has(id.m_135815_())) {
            group.add(id.m_135815_(), entry);
            added = true;
        }
        // Re-adding the group is needed when it was just created; for an existing group, this puts
        // the same object back.
        root.add(id.m_135827_(), group);
        return added;
    }

    /**
     * Failures are logged and answered false. Callers still reload, which reads whatever is on
     * disk.
     */
    private static boolean write(JsonObject root) {
        try {
            // The parent directories are created first so the first run can write, and the whole
            // root is rewritten each time.
            Files.createDirectories(PATH.getParent());
            try (var w = Files.newBufferedWriter(PATH)) {
                GSON.toJson(root, w);
            }
            return true;
        } catch (IOException e) {
            LOGGER.error("[RadioLib] Failed to write item config", e);
            return false;
        }
    }

    public static void load() {
        Map<Item, AttrEntry> map = new HashMap<>();
        if (Files.exists(PATH)) {
            try (var r = Files.newBufferedReader(PATH)) {
                JsonObject root = GSON.fromJson(r, JsonObject.class);
                if (root != null) {
                    for (var group : root.entrySet()) {
                        if (!group.getValue().isJsonObject()) continue;
                        for (var e : group.getValue().getAsJsonObject().entrySet()) {
                            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(group.getKey(), e.getKey()));
                            // Ids that resolve to null or to the excluded Items constant are
                            // skipped, and so are values that are not objects.
                            if (item == null || item == Items.f_41852_ || !e.getValue().isJsonObject()) continue;
                            map.put(item, parseEntry(e.getValue().getAsJsonObject()));
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception stops parsing, but entries read before it are still published by
                // the assignment below.
                LOGGER.error("[RadioLib] Failed to load item config", ex);
            }
        }
        ENTRIES = map;
        LOGGER.info("[RadioLib] Item config loaded: {} entries", map.size());
    }

    private static AttrEntry parseEntry(JsonObject o) {
        AttrEntry entry = new AttrEntry();
        for (var slotEntry : o.entrySet()) { // key = slot id (mainhand/head/...)
            if (!slotEntry.getValue().isJsonArray()) continue;
            entry.getOrCreate(slotEntry.getKey()); // an empty list is still a listed slot
            for (var el : slotEntry.getValue().getAsJsonArray()) {
                if (!el.isJsonObject()) continue;
                JsonObject m = el.getAsJsonObject();
                // Modifiers without an attribute are dropped; a missing amount becomes 0.0 and a
                // missing operation becomes addition.
                if (!m.has("attribute")) continue;
                String attr = m.get("attribute").getAsString();
                double amount = m.has("amount") ? m.get("amount").getAsDouble() : 0.0;
                AttributeModifier.Operation op = parseOp(m.has("operation") ? m.get("operation").getAsString() : "addition");
                // A missing uuid stays null, so the applier generates one.
                String uuid = m.has("uuid") ? m.get("uuid").getAsString() : null;
                entry.getOrCreate(slotEntry.getKey()).add(new AttrEntry.Mod(attr, amount, op, uuid));
            }
        }
        return entry;
    }

    private static String opName(AttributeModifier.Operation op) {
        // Any operation other than the two multiply ones is written as addition.
        return switch (op) { case MULTIPLY_BASE -> "multiply_base"; case MULTIPLY_TOTAL -> "multiply_total"; default -> "addition"; };
    }

    private static AttributeModifier.Operation parseOp(String s) {
        // Matching ignores case, and an unrecognised name such as "add" falls back to addition
        // instead of failing.
        return switch (s.toLowerCase()) {
            case "multiply_base" -> AttributeModifier.Operation.MULTIPLY_BASE;
            case "multiply_total" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
            default -> AttributeModifier.Operation.ADDITION;
        };
    }
}
