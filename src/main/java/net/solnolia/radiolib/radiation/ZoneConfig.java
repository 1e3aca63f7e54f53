package net.solnolia.radiolib.radiation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Hazard zones that irradiate the player while he is inside them.
 * Reads {@code zones.json} (hand-edited, three modes: AREA / RADIUS / CONTACT) and, if present,
 * the generated zones from {@code zones_generated.json}. RADIUS zones are capped at 12 blocks.
 *
 * A server-pushed copy can be installed with {@link #applySynced}; it then takes precedence over
 * the zones loaded from disk.
 */
public class ZoneConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public enum Mode { AREA, RADIUS, CONTACT }

    /**
     * Which geometry fields are set depends on mode; the fields of the other modes stay null or 0.
     */
    public static class Zone {
        public String name = "";      // optional label
        public boolean generated;     // true = from zones_generated.json, false = hand-edited zones.json
        public boolean bunker;        // bunker zone: never irradiates
        public RadType type;          // null when bunker == true
        public int tier;
        public double intensity = -1; // <0: derived from type+tier; >=0: flat RAD/MIN
        public boolean waterOnly;
        public Mode mode;
        public ResourceLocation dimension; // null = any dimension
        public int[] from;            // AREA
        public int[] to;              // AREA
        public int[] center;          // RADIUS
        public int radius;            // RADIUS
        public Block block;           // CONTACT
    }

    /**
     * Starts as an empty list, so effective() never returns null, even before load().
     */
    private static volatile List<Zone> ZONES = new ArrayList<>(); // parsed from disk (the fallback when nothing is synced)
    private static volatile List<Zone> SYNCED = null;             // server-pushed copy; null = use ZONES

    /** The active zone set: the server-synced one if present, otherwise the locally loaded one. */
    public static List<Zone> effective() {
        // SYNCED is read once into a local, so a concurrent clearSynced cannot slip in between the
        // null check and the return.
        List<Zone> s = SYNCED;
        return s != null ? s : ZONES;
    }

    /** Replace the active set with the zones pushed by the server. */
    public static void applySynced(List<Zone> zones) {
        // The list is stored as given, not copied, so later changes the caller makes to it are
        // seen by every reader.
        SYNCED = zones;
    }

    /** Drop the server-pushed copy so the locally loaded zones are used again. */
    public static void clearSynced() {
        SYNCED = null;
    }

    public static void load() {
        Path manual = RadPaths.file("zones.json");
        // The commented default is written only when the file is absent, never over an existing
        // one.
        if (!Files.exists(manual)) writeDefault(manual);

        List<Zone> zones = new ArrayList<>();
        try {
            // zones.json tolerates // line comments and /* ... */ block comments (the shipped default documents the modes).
            JsonObject root = readStripped(manual);
            if (root != null && root.has("zones") && root.get("zones").isJsonArray()) {
                for (JsonElement el : root.getAsJsonArray("zones")) {
                    if (el.isJsonObject()) {
                        Zone z = parse(el.getAsJsonObject(), false);
                        if (z != null) zones.add(z);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("[RadioLib] Failed to load zones.json", e);
        }

        // Generated zones: same schema, but written as plain JSON by createGenerated / createBunkerGenerated.
        Path gen = RadPaths.file("zones_generated.json");
        if (Files.exists(gen)) {
            try {
                JsonObject root = GSON.fromJson(Files.readString(gen), JsonObject.class);
                if (root != null && root.has("zones") && root.get("zones").isJsonArray()) {
                    for (JsonElement el : root.getAsJsonArray("zones")) {
                        if (el.isJsonObject()) {
                            Zone z = parse(el.getAsJsonObject(), true);
                            if (z != null) zones.add(z);
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.error("[RadioLib] Failed to load zones_generated.json", e);
            }
        }

        // The list is built locally and published in one volatile write, so readers see either the
        // old set or the complete new one.
        ZONES = zones;
        LOGGER.info("[RadioLib] Zones loaded: {} ({} generated)", zones.size(), zones.stream().filter(z -> z.generated).count());
    }

    /** Reads a JSON file, stripping line comments and block comments for hand-edited configs. */
    private static JsonObject readStripped(Path path) throws IOException {
        String raw = Files.readString(path);
        // Remove block comments first, then everything after "//" on each line.
        raw = raw.replaceAll("(?s)/\\*.*?\\*/", "");
        StringBuilder sb = new StringBuilder();
        for (String line : raw.split("\n", -1)) {
            int idx = line.indexOf("//");
            sb.append(idx >= 0 ? line.substring(0, idx) : line).append('\n');
        }
        return GSON.fromJson(sb.toString(), JsonObject.class);
    }

    private static Zone parse(JsonObject o, boolean generated) {
        String typeStr = o.has("type") ? o.get("type").getAsString() : null;
        boolean bunker = "bunker".equalsIgnoreCase(typeStr);
        RadType type = bunker ? null : RadType.byId(typeStr);
        // An entry whose type is neither "bunker" nor a RadType id is dropped. It is not counted
        // and not logged.
        if (!bunker && type == null) return null;
        Zone z = new Zone();
        z.generated = generated;
        z.bunker = bunker;
        z.name = o.has("name") ? o.get("name").getAsString() : "";
        z.type = type;
        z.tier = o.has("tier") ? o.get("tier").getAsInt() : 1;
        // -1 marks "derive from type and tier". 0 is a real flat value, so such a zone still hits
        // and contributes 0.0.
        z.intensity = o.has("intensity") ? o.get("intensity").getAsDouble() : -1;
        z.waterOnly = o.has("water_only") && o.get("water_only").getAsBoolean();
        // Any mode other than "contact" or "radius", including a misspelt one, becomes AREA and
        // therefore needs "from" and "to".
        String mode = o.has("mode") ? o.get("mode").getAsString().toLowerCase() : "area";
        z.dimension = o.has("dimension") ? new ResourceLocation(o.get("dimension").getAsString()) : null;
        switch (mode) {
            case "contact": {
                z.mode = Mode.CONTACT;
                if (!o.has("block")) return null;
                z.block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(o.get("block").getAsString()));
                if (z.block == null) {
                    LOGGER.warn("[RadioLib] Contact zone: unknown block '{}'", o.get("block").getAsString());
                    return null;
                }
                break;
            }
            case "radius": {
                z.mode = Mode.RADIUS;
                if (!o.has("center")) return null;
                z.center = ints(o.getAsJsonArray("center"));
                // Only the upper bound is applied: 20 becomes 12, and a missing radius gives 4.
                z.radius = Math.min(12, o.has("radius") ? o.get("radius").getAsInt() : 4);
                break;
            }
            default: {
                z.mode = Mode.AREA;
                if (!o.has("from") || !o.has("to")) return null;
                z.from = ints(o.getAsJsonArray("from"));
                z.to = ints(o.getAsJsonArray("to"));
                break;
            }
        }
        return z;
    }

    private static int[] ints(JsonArray a) {
        return new int[]{a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt()};
    }

    // --- Management of generated zones (zones_generated.json) ---

    public enum DeleteResult { DELETED, NOT_FOUND, MANUAL, FAILED }

    public static synchronized boolean createGenerated(String name, RadType type, int tier, ResourceLocation dim,
            BlockPos from, BlockPos to) {
        // synchronized serializes the read-modify-write of zones_generated.json between create and
        // delete calls. The name must be unique among disk-loaded zones; an empty or null name
        // always passes this check.
        if (findByName(name) != null) return false;
        JsonObject root = readGeneratedRoot();
        if (root == null) return false;
        JsonArray arr = root.getAsJsonArray("zones");
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("type", type.shortId);
        o.addProperty("tier", tier);
        o.addProperty("mode", "area");
        o.add("from", ints(from.m_123341_(), from.m_123342_(), from.m_123343_()));
        o.add("to", ints(to.m_123341_(), to.m_123342_(), to.m_123343_()));
        o.addProperty("dimension", dim.toString());
        o.addProperty("water_only", false);
        arr.add(o);
        if (!writeGenerated(root)) return false;
        // Reloading refreshes ZONES, so findByName sees the new entry on the next call.
        load();
        return true;
    }

    /** A bunker is an AREA zone of type "bunker" — a never-irradiated, shielded sanctuary. */
    public static synchronized boolean createBunkerGenerated(String name, ResourceLocation dim, BlockPos from, BlockPos to) {
        if (findByName(name) != null) return false;
        JsonObject root = readGeneratedRoot();
        if (root == null) return false;
        JsonArray arr = root.getAsJsonArray("zones");
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("type", "bunker");
        o.addProperty("mode", "area");
        o.add("from", ints(from.m_123341_(), from.m_123342_(), from.m_123343_()));
        o.add("to", ints(to.m_123341_(), to.m_123342_(), to.m_123343_()));
        o.addProperty("dimension", dim.toString());
        arr.add(o);
        if (!writeGenerated(root)) return false;
        load();
        return true;
    }

    public static synchronized DeleteResult deleteGenerated(String name) {
        Zone existing = findByName(name);
        if (existing == null) return DeleteResult.NOT_FOUND;
        // Zones from zones.json are never edited, only reported.
        if (!existing.generated) return DeleteResult.MANUAL;
        JsonObject root = readGeneratedRoot();
        if (root == null) return DeleteResult.FAILED;
        JsonArray arr = root.getAsJsonArray("zones");
        JsonArray kept = new JsonArray();
        for (JsonElement el : arr) {
            // Every entry with this name is removed, not just the first. Entries without a name
            // compare as "", and name is never empty here.
            if (el.isJsonObject() && name.equals(el.getAsJsonObject().has("name") ? el.getAsJsonObject().get("name").getAsString() : ""))
                continue;
            kept.add(el);
        }
        root.add("zones", kept);
        if (!writeGenerated(root)) return DeleteResult.FAILED;
        load();
        return DeleteResult.DELETED;
    }

    /** Name-based lookup among the zones loaded from disk. */
    public static Zone findByName(String name) {
        if (name == null || name.isEmpty()) return null;
        // Only the disk-loaded ZONES are searched, never the synced set, so create and delete
        // check names against the files. Manual zones come first in ZONES, so a manual zone
        // shadows a generated one of the same name, and deleteGenerated then reports MANUAL.
        for (Zone z : ZONES) if (name.equals(z.name)) return z;
        return null;
    }

    private static JsonObject readGeneratedRoot() {
        Path gen = RadPaths.file("zones_generated.json");
        if (Files.exists(gen)) {
            try {
                JsonObject o = GSON.fromJson(Files.readString(gen), JsonObject.class);
                if (o != null && o.has("zones") && o.get("zones").isJsonArray()) return o;
            } catch (Exception e) {
                // Null keeps an unreadable file from being written over. One without a "zones"
                // array yields an empty root below.
                LOGGER.error("[RadioLib] zones_generated.json unreadable, left untouched", e);
                return null;
            }
        }
        JsonObject o = new JsonObject();
        o.add("zones", new JsonArray());
        return o;
    }

    private static boolean writeGenerated(JsonObject root) {
        try {
            Path gen = RadPaths.file("zones_generated.json");
            Files.createDirectories(gen.getParent());
            Files.writeString(gen, GSON.toJson(root));
            return true;
        } catch (Exception e) {
            LOGGER.error("[RadioLib] Failed to write zones_generated.json", e);
            return false;
        }
    }

    private static JsonArray ints(int x, int y, int z) {
        JsonArray j = new JsonArray();
        j.add(x); j.add(y); j.add(z);
        return j;
    }

    /**
     * Returns the most intense ambient dose the player is exposed to, per type.
     * Contact zones are checked against the block under the feet and the blocks intersected by
     * the body. Takes the maximum intensity if there are several zones of one type.
     */
    public static Map<RadType, Double> ambientFor(Player player) {
        Map<RadType, Double> out = new EnumMap<>(RadType.class);
        List<Zone> zones = effective();
        // With no zones, the position and world lookups below are skipped.
        if (zones.isEmpty()) return out;
        Level level = player.m_9236_();
        ResourceLocation dim = level.m_46472_().m_135782_();
        BlockPos pos = player.m_20183_();
        boolean inWater = player.m_20072_();
        // The contact set is built at most once per call, and only when a contact zone is reached.
        Set<Block> touching = null; // lazily built only if a contact zone appears

        for (Zone z : zones) {
            // This skip must come before the merge: a bunker's type is null, and EnumMap rejects
            // null keys, so a bunker reaching out.merge would throw.
            if (z.bunker) continue; // bunkers never irradiate
            if (z.waterOnly && !inWater) continue;
            boolean hit;
            switch (z.mode) {
                case AREA -> hit = dimOk(z, dim) && inBox(pos, z.from, z.to);
                case RADIUS -> hit = dimOk(z, dim) && withinRadius(pos, z.center, z.radius);
                case CONTACT -> {
                    if (touching == null) touching = touchingBlocks(player, level);
                    // Contact zones match in any dimension; their dimension field is not
                    // consulted.
                    hit = touching.contains(z.block);
                }
                default -> hit = false;
            }
            // Several hits of one type keep the strongest, e.g. rad zones of 2.0 and 5.0 give rad
            // = 5.0; different types are kept side by side.
            if (hit) out.merge(z.type, intensityOf(z), Math::max);
        }
        return out;
    }

    /**
     * True if the player is inside a BUNKER zone (AREA box or RADIUS sphere). Contact-mode bunkers
     * never match.
     */
    public static boolean isInBunker(Player player) {
        Level level = player.m_9236_();
        ResourceLocation dim = level.m_46472_().m_135782_();
        BlockPos pos = player.m_20183_();
        for (Zone z : effective()) {
            // water_only does not apply to bunkers; only the bunker flag and the geometry count
            // here.
            if (!z.bunker) continue;
            boolean hit = switch (z.mode) {
                case AREA -> dimOk(z, dim) && inBox(pos, z.from, z.to);
                case RADIUS -> dimOk(z, dim) && withinRadius(pos, z.center, z.radius);
                default -> false; // bunker zones never CONTACT blocks
            };
            if (hit) return true;
        }
        return false;
    }

    /**
     * All zones the player is currently inside, bunkers included. Unlike ambientFor, water_only
     * is not checked and every matching zone is returned.
     */
    public static List<Zone> zonesAt(Player player) {
        List<Zone> result = new ArrayList<>();
        Level level = player.m_9236_();
        ResourceLocation dim = level.m_46472_().m_135782_();
        BlockPos pos = player.m_20183_();
        Set<Block> touching = null; // lazily built only if a contact zone appears
        for (Zone z : effective()) {
            boolean hit;
            switch (z.mode) {
                case AREA -> hit = dimOk(z, dim) && inBox(pos, z.from, z.to);
                case RADIUS -> hit = dimOk(z, dim) && withinRadius(pos, z.center, z.radius);
                case CONTACT -> {
                    if (touching == null) touching = touchingBlocks(player, level);
                    hit = touching.contains(z.block);
                }
                default -> hit = false;
            }
            if (hit) result.add(z);
        }
        return result;
    }

    /** Blocks the player is in contact with: under the feet + those touched by the body (head included). */
    private static Set<Block> touchingBlocks(Player player, Level level) {
        Set<Block> set = new HashSet<>();
        AABB box = player.m_20191_();
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos p : BlockPos.m_121940_(min, max)) set.add(level.m_8055_(p).m_60734_());
        // The floor block is added separately, so a contact zone on the block stood on matches
        // even when the body box range does not reach into it.
        set.add(level.m_8055_(player.m_20183_().m_7495_()).m_60734_()); // the block below the feet
        return set;
    }

    /** RAD/MIN absorbed: the forced intensity or, in its absence, the derivation from type+tier. */
    public static double intensityOf(Zone z) {
        // A bunker has a null type, so this is only reached for non-bunker zones or zones with a
        // flat intensity.
        return z.intensity >= 0 ? z.intensity : z.type.baseForTier(z.tier);
    }

    private static boolean dimOk(Zone z, ResourceLocation dim) {
        return z.dimension == null || z.dimension.equals(dim);
    }

    private static boolean inBox(BlockPos pos, int[] a, int[] b) {
        // Corners may be given in any order, and both ends are inclusive. With from [-50, 0, -50]
        // and to [50, 128, 50], x = 50 and y = 0 are still inside.
        return pos.m_123341_() >= Math.min(a[0], b[0]) && pos.m_123341_() <= Math.max(a[0], b[0])
            && pos.m_123342_() >= Math.min(a[1], b[1]) && pos.m_123342_() <= Math.max(a[1], b[1])
            && pos.m_123343_() >= Math.min(a[2], b[2]) && pos.m_123343_() <= Math.max(a[2], b[2]);
    }

    private static boolean withinRadius(BlockPos pos, int[] c, int radius) {
        double dx = pos.m_123341_() - c[0], dy = pos.m_123342_() - c[1], dz = pos.m_123343_() - c[2];
        // The cast keeps radius * radius from overflowing for synced radii that skipped the cap of
        // 12. Example: radius 8 and offset (5, 5, 3) give 25 + 25 + 9 = 59 <= 64, a hit.
        return dx * dx + dy * dy + dz * dz <= (double) radius * radius;
    }

    // --- Network serialization of a zone (flags, type, intensity, dimension and geometry). ---

    public static void writeZone(FriendlyByteBuf buf, Zone z) {
        buf.m_130070_(z.name == null ? "" : z.name);
        buf.writeBoolean(z.generated);
        buf.writeBoolean(z.bunker);
        // Bunkers carry a null type, which cannot be written as an enum, so RAD fills the slot;
        // readZone discards it again when the bunker flag is set. Fields here must stay in exactly
        // the order readZone reads them.
        buf.m_130068_(z.bunker ? RadType.RAD : z.type); // bunker has no type; keep a valid placeholder
        buf.m_130130_(z.tier);
        buf.writeDouble(z.intensity);
        buf.writeBoolean(z.waterOnly);
        buf.m_130068_(z.mode);
        buf.m_130070_(z.dimension == null ? "" : z.dimension.toString());
        switch (z.mode) {
            case AREA -> { writeInts(buf, z.from); writeInts(buf, z.to); }
            case RADIUS -> { writeInts(buf, z.center); buf.m_130130_(z.radius); }
            case CONTACT -> buf.m_130070_(String.valueOf(ForgeRegistries.BLOCKS.getKey(z.block)));
        }
    }

    public static Zone readZone(FriendlyByteBuf buf) {
        Zone z = new Zone();
        z.name = buf.m_130277_();
        z.generated = buf.readBoolean();
        z.bunker = buf.readBoolean();
        RadType type = buf.m_130066_(RadType.class);
        // The placeholder type is dropped, so bunkers keep a null type on both sides.
        z.type = z.bunker ? null : type;
        z.tier = buf.m_130242_();
        z.intensity = buf.readDouble();
        z.waterOnly = buf.readBoolean();
        z.mode = buf.m_130066_(Mode.class);
        String dim = buf.m_130277_();
        // An empty string marks "any dimension", mirroring writeZone.
        z.dimension = dim.isEmpty() ? null : new ResourceLocation(dim);
        switch (z.mode) {
            case AREA -> { z.from = readInts(buf); z.to = readInts(buf); }
            case RADIUS -> { z.center = readInts(buf); z.radius = buf.m_130242_(); }
            case CONTACT -> z.block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(buf.m_130277_()));
        }
        return z;
    }

    private static void writeInts(FriendlyByteBuf buf, int[] a) {
        buf.m_130130_(a[0]);
        buf.m_130130_(a[1]);
        buf.m_130130_(a[2]);
    }

    private static int[] readInts(FriendlyByteBuf buf) {
        return new int[]{buf.m_130242_(), buf.m_130242_(), buf.m_130242_()};
    }

    private static void writeDefault(Path path) {
        String content = """
            {
              "zones": [

                // AREA - rectangular box from 'from' to 'to'. Best for cities / large regions.
                {
                  "name": "example_city",
                  "type": "rad",          // rad | bio | psy
                  "tier": 3,              // 0..5 (0 = background ~4h to lethal, 5 = elephant's foot)
                  "mode": "area",
                  "from": [-50, 0, -50],
                  "to": [50, 128, 50],
                  "dimension": "minecraft:overworld",
                  "water_only": false
                },

                // RADIUS - sphere around 'center', radius in blocks (capped at 12).
                {
                  "name": "reactor_core",
                  "type": "rad",
                  "mode": "radius",
                  "center": [0, 64, 0],
                  "radius": 8,
                  "tier": 4,
                  "water_only": false
                },

                // CONTACT (floor or plant block) - triggers while standing on / passing through it.
                {
                  "block": "minecraft:magma_block",
                  "type": "rad",
                  "tier": 1,
                  "mode": "contact"
                }

              ]
            }
            """;
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, content);
        } catch (Exception e) {
            LOGGER.error("[RadioLib] Failed to write default zones.json", e);
        }
    }
}
