/*
 * Keeps foods.json, laid out as namespace, then item path, then radiation type short id, then five
 * effect fields. It also keeps an in-memory table from Item to per-type FoodEffect, which
 * FoodHandler reads through get(). load() parses the file into a new map and swaps it in whole, so
 * readers see the old table or the new one, never a half-built one. generate() reads the file,
 * adds zeroed entries only for consumable items not yet listed, writes it back and reloads.
 * Existing entries are kept as they are.
 */
package net.solnolia.radiolib.radiation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

// foods.json, nested by namespace then item path. generate() adds an all-zero
// entry for every registered item that can be eaten or drunk.
public class FoodConfig {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path PATH = RadPaths.file("foods.json");

    /**
     * A zero field has no effect, because FoodHandler applies each part only when its values are
     * above zero.
     */
    public static class FoodEffect {
        public int flush = 0;                 // instant dose reduction
        public double decayBoost = 0;         // extra decay while the boost lasts
        public int decayBoostSeconds = 0;
        public double resistanceGrant = 0;    // extra resistance while it lasts
        public int resistanceSeconds = 0;
    }

    /**
     * The table starts empty, so get() returns null for every item until load() runs.
     */
    private static volatile Map<Item, Map<RadType, FoodEffect>> FOODS = new HashMap<>();

    /**
     * Returns null when the item has no entry. The returned map holds only the types that were
     * present as objects in the file.
     */
    public static Map<RadType, FoodEffect> get(Item item) {
        return FOODS.get(item);
    }

    // ---- generation ------------------------------------------------------

    public static int generate(boolean full) {
        JsonObject root = readExisting();
        // An unreadable file is left as it is; -1 tells the caller nothing was written.
        if (root == null) return -1;
        int added = 0;
        // An item counts as consumable through its eat or drink use animation, or through the
        // item's own flag.
        for (Item item : ForgeRegistries.ITEMS) {
            UseAnim anim = new ItemStack(item).m_41780_();
            boolean consumable = anim == UseAnim.EAT || anim == UseAnim.DRINK || item.m_41472_();
            if (!consumable) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            if (id == null) continue;
            // An existing namespace object is reused. A non-object value under the namespace key
            // is replaced by a new group.
            JsonObject group = root.has(id.m_135827_()) && root.get(id.m_135827_()).isJsonObject()
                    ? root.getAsJsonObject(id.m_135827_()) : new JsonObject();
            if (!group.has(id.m_135815_())) {
                // default/full == blank (all zeros); both write the same template
                group.add(id.m_135815_(), defaultEntry());
                added++;
            }
            // Re-adding on every pass attaches a new group. For an existing group it puts back the
            // same object.
            root.add(id.m_135827_(), group);
        }
        boolean written = write(root);
        // The table is reloaded even after a failed write, so it reflects whatever the file on
        // disk holds.
        load();
        LOGGER.info("[RadioLib] getconfig foods: {} new entries", added);
        // For example, three new items with a successful write return 3, while a failed write
        // returns -1.
        return written ? added : -1;
    }

    /**
     * Builds one object per RadType keyed by its short id, each with all five fields zero.
     */
    private static JsonObject defaultEntry() {
        JsonObject o = new JsonObject();
        for (RadType t : RadType.values()) {
            JsonObject e = new JsonObject();
            e.addProperty("flush", 0);
            e.addProperty("decay_boost", 0.0);
            e.addProperty("decay_boost_seconds", 0);
            e.addProperty("resistance_grant", 0.0);
            e.addProperty("resistance_seconds", 0);
            o.add(t.shortId, e);
        }
        return o;
    }

    // ---- load ------------------------------------------------------------

    public static void load() {
        Map<Item, Map<RadType, FoodEffect>> map = new HashMap<>();
        // A missing file, or one holding only JSON null, leaves the table empty.
        if (Files.exists(PATH)) {
            try (Reader r = Files.newBufferedReader(PATH)) {
                JsonObject root = GSON.fromJson(r, JsonObject.class);
                if (root != null) for (Map.Entry<String, JsonElement> group : root.entrySet()) {
                    if (!group.getValue().isJsonObject()) continue;
                    for (Map.Entry<String, JsonElement> e : group.getValue().getAsJsonObject().entrySet()) {
                        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(group.getKey(), e.getKey()));
                        // Ids that give no item, or give the excluded default item, are skipped.
                        // This way stale or mistyped ids do not abort the load.
                        if (item == null || item == Items.f_41852_) continue;
                        if (!e.getValue().isJsonObject()) continue;
                        map.put(item, parseEntry(e.getValue().getAsJsonObject()));
                    }
                }
            } catch (Exception ex) {
                // A non-numeric field throws in parseEntry and ends up here. Entries parsed before
                // the failure are still kept in the table.
                LOGGER.error("[RadioLib] Failed to load foods.json", ex);
            }
        }
        FOODS = map;
        LOGGER.info("[RadioLib] Foods loaded: {} entries", map.size());
    }

    private static Map<RadType, FoodEffect> parseEntry(JsonObject o) {
        Map<RadType, FoodEffect> m = new EnumMap<>(RadType.class);
        for (RadType t : RadType.values()) {
            // A type that is absent or not an object is left out of the map. A missing field
            // inside a type reads as 0.
            if (!o.has(t.shortId) || !o.get(t.shortId).isJsonObject()) continue;
            JsonObject e = o.getAsJsonObject(t.shortId);
            FoodEffect fe = new FoodEffect();
            fe.flush = e.has("flush") ? e.get("flush").getAsInt() : 0;
            fe.decayBoost = e.has("decay_boost") ? e.get("decay_boost").getAsDouble() : 0;
            fe.decayBoostSeconds = e.has("decay_boost_seconds") ? e.get("decay_boost_seconds").getAsInt() : 0;
            fe.resistanceGrant = e.has("resistance_grant") ? e.get("resistance_grant").getAsDouble() : 0;
            fe.resistanceSeconds = e.has("resistance_seconds") ? e.get("resistance_seconds").getAsInt() : 0;
            m.put(t, fe);
        }
        return m;
    }

    private static JsonObject readExisting() {
        if (Files.exists(PATH)) {
            try (Reader r = Files.newBufferedReader(PATH)) {
                JsonObject o = GSON.fromJson(r, JsonObject.class);
                if (o != null) return o;
            } catch (Exception e) {
                // Null keeps generate() from writing over the unreadable file and its contents.
                LOGGER.error("[RadioLib] foods.json unreadable, left untouched", e);
                return null;
            }
        }
        // A missing file, or one parsed as JSON null, starts generation from an empty object.
        return new JsonObject();
    }

    private static boolean write(JsonObject root) {
        try {
            // Creates the config folder first, so the first write works on a fresh install.
            Files.createDirectories(PATH.getParent());
            try (Writer w = Files.newBufferedWriter(PATH)) {
                GSON.toJson(root, w);
            }
            return true;
        } catch (Exception e) {
            // generate() still reloads, then reports -1.
            LOGGER.error("[RadioLib] Failed to write foods.json", e);
            return false;
        }
    }
}
