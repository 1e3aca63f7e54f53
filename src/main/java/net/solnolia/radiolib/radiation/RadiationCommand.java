/*
 * Builds and registers the /radiation command tree and implements the handler behind each leaf.
 * Handlers read their Brigadier arguments, check that the source is a player where needed, and
 * call into ZoneConfig, ZoneWand, EmissionState, AttributeConfig, FoodConfig or the player's
 * persistent data. Any handler that changes zones or reloads config then calls RadNetwork.syncAll
 * so connected clients receive the new state. Each handler returns 1 on success and 0 on refusal,
 * except clear, which returns how many players it changed; configFailed supplies the shared reply
 * for file read or write failures.
 */
package net.solnolia.radiolib.radiation;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.solnolia.radiolib.attributes.AttributeConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "radiolib")
public class RadiationCommand {

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The whole tree hangs under one literal; the requires check on the root gates every
        // subcommand below it, so no leaf repeats a permission test.
        event.getDispatcher().register(
                Commands.m_82127_("radiation")
                        .requires(s -> s.m_6761_(2))
                        .then(Commands.m_82127_("getconfig")
                                .then(itemCategory("items"))
                                .then(itemCategory("armors"))
                                .then(itemCategory("all"))
                                .then(foodsCategory())
                                .then(Commands.m_82127_("inventory").executes(RadiationCommand::runInventory)))
                        .then(Commands.m_82127_("reload").executes(ctx -> {
                            // Config is loaded before syncing, so the sync pushes the freshly read
                            // data rather than the old values.
                            RadLoader.loadAll();
                            RadNetwork.syncAll(ctx.getSource().m_81377_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] All configs reloaded."), true);
                            return 1;
                        }))
                        .then(Commands.m_82127_("sync").executes(ctx -> {
                            // Unlike reload, only the zone config is re-read here; item, food and
                            // other configs keep their in-memory state.
                            ZoneConfig.load();
                            RadNetwork.syncAll(ctx.getSource().m_81377_());
                            // The count is the number of players online when the command runs,
                            // which is the number of clients the preceding sync reached.
                            int players = ctx.getSource().m_81377_().m_6846_().m_11314_().size();
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "[RadioLib] Zones reloaded from disk and pushed to " + players + " client(s)."), true);
                            return 1;
                        }))
                        .then(Commands.m_82127_("dose").executes(RadiationCommand::runDose))
                        .then(Commands.m_82127_("clear")
                                .then(clearLiteral("all"))
                                .then(clearLiteral("rad"))
                                .then(clearLiteral("bio"))
                                .then(clearLiteral("psy")))
                        .then(Commands.m_82127_("tool")
                                .then(Commands.m_82127_("give").executes(RadiationCommand::runToolGive)))
                        .then(Commands.m_82127_("zone")
                                .then(Commands.m_82127_("create")
                                        .then(zoneCreate("rad"))
                                        .then(zoneCreate("bio"))
                                        .then(zoneCreate("psy"))
                                        .then(Commands.m_82127_("bunker")
                                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                                        .executes(RadiationCommand::runBunkerCreate))))
                                .then(Commands.m_82127_("delete")
                                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                                .executes(RadiationCommand::runZoneDelete)))
                                .then(Commands.m_82127_("list").executes(RadiationCommand::runZoneList))
                                .then(Commands.m_82127_("info").executes(RadiationCommand::runZoneInfo)))
                        .then(Commands.m_82127_("emission")
                                .then(Commands.m_82127_("start")
                                        .then(Commands.m_82129_("initial_time", IntegerArgumentType.integer(0))
                                                .then(Commands.m_82129_("duration", IntegerArgumentType.integer(1))
                                                        .executes(RadiationCommand::runEmissionStart))))
                                .then(Commands.m_82127_("stop").executes(RadiationCommand::runEmissionStop))
                                .then(Commands.m_82127_("status").executes(RadiationCommand::runEmissionStatus))));
    }

    /**
     * /radiation emission start &lt;initial_time&gt; &lt;duration&gt; — starts an emission:
     * initial_time seconds to hide, then duration seconds of peak.
     */
    private static int runEmissionStart(CommandContext<CommandSourceStack> ctx) {
        // Only one emission may run at a time; a second start is refused instead of overwriting
        // the running one's timing.
        if (EmissionState.active()) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "[RadioLib] An emission is already running. Use /radiation emission stop first."));
            return 0;
        }
        int initial = IntegerArgumentType.getInteger(ctx, "initial_time");
        int duration = IntegerArgumentType.getInteger(ctx, "duration");
        // Brigadier has already enforced initial_time >= 0 and duration >= 1, so
        // EmissionState.start never sees a negative hide time or a zero-length peak.
        EmissionState.start(ctx.getSource().m_81377_(), initial, duration);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[RadioLib] Emission started: " + initial + "s to hide, then " + duration + "s of peak."), true);
        return 1;
    }

    /** /radiation emission stop — cancels the running emission. */
    private static int runEmissionStop(CommandContext<CommandSourceStack> ctx) {
        // Stop is called whether or not an emission is active, and the reply is the same either
        // way.
        EmissionState.stop(ctx.getSource().m_81377_());
        ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] Emission stopped."), true);
        return 1;
    }

    /** /radiation emission status — shows the current emission phase and time remaining. */
    private static int runEmissionStatus(CommandContext<CommandSourceStack> ctx) {
        long now = ctx.getSource().m_81377_().m_129783_().m_46467_();
        // endTick and now are both tick counts, and dividing by 20 turns ticks into whole seconds;
        // for example endTick 2400 and now 1800 give 600 ticks, shown as 30s. Math.max clamps to 0
        // once the phase end has passed.
        long remaining = Math.max(0, (EmissionState.endTick - now) / 20);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[RadioLib] Emission phase: " + EmissionState.phase
                        + (EmissionState.active() ? " (" + remaining + "s left in phase)" : "")), false);
        return 1;
    }

    /** /radiation zone create bunker &lt;name&gt; — a bunker zone from the wand selection. */
    private static int runBunkerCreate(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] Player-only command."));
            return 0;
        }
        // The name is lowercased before validation, so "Shelter_1" is stored as "shelter_1" and
        // delete later matches it the same way.
        String name = StringArgumentType.getString(ctx, "name").toLowerCase();
        // StringArgumentType.word() still accepts '-', '.' and '+', so this regex is what
        // restricts names to lowercase letters, digits and underscores; "old-bunker" is rejected
        // here.
        if (!name.matches("[a-z0-9_]+")) {
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] Zone name must be [a-z0-9_]."));
            return 0;
        }
        ZoneWand.Selection sel = ZoneWand.get(player);
        // Unlike runZoneCreate, a missing position and a cross-dimension selection share one error
        // message here.
        if (sel.pos1 == null || sel.pos2 == null || !sel.complete()) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "[RadioLib] Set pos1 (left click) and pos2 (right click) in one dimension with the Zone Wand."));
            return 0;
        }
        if (!ZoneConfig.createBunkerGenerated(name, sel.dim1, sel.pos1, sel.pos2)) {
            // A false result is taken as a name clash only if a zone with that name now exists;
            // otherwise the failure is attributed to the generated-zones file.
            if (ZoneConfig.findByName(name) == null) return configFailed(ctx, "zones_generated.json");
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] A zone named '" + name + "' already exists."));
            return 0;
        }
        // Zone changes only reach clients through this sync, so it must follow every successful
        // create or delete.
        RadNetwork.syncAll(ctx.getSource().m_81377_());
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[RadioLib] Bunker '" + name + "' created: " + fmt(sel.pos1) + " to " + fmt(sel.pos2)
                        + "."), true);
        return 1;
    }

    /** /radiation zone create &lt;rad|bio|psy&gt; &lt;tier 0-5&gt; &lt;name&gt; — from the wand selection. */
    private static LiteralArgumentBuilder<CommandSourceStack> zoneCreate(String type) {
        // The type literal is captured by the lambda, so one builder serves rad, bio and psy, and
        // the 0 to 5 tier range is checked by Brigadier before the handler runs.
        return Commands.m_82127_(type)
                .then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, 5))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> runZoneCreate(ctx, type))));
    }

    /**
     * Shared handler for rad, bio and psy zones; typeStr is always one of the literals passed to
     * zoneCreate, so RadType.byId receives only those ids.
     */
    private static int runZoneCreate(CommandContext<CommandSourceStack> ctx, String typeStr) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] Player-only command."));
            return 0;
        }
        RadType type = RadType.byId(typeStr);
        int tier = IntegerArgumentType.getInteger(ctx, "tier");
        String name = StringArgumentType.getString(ctx, "name").toLowerCase();
        if (!name.matches("[a-z0-9_]+")) {
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] Zone name must be [a-z0-9_]."));
            return 0;
        }
        ZoneWand.Selection sel = ZoneWand.get(player);
        // A missing position and positions in different dimensions get separate messages, so the
        // player knows whether to click again or move to one dimension.
        if (sel.pos1 == null || sel.pos2 == null) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "[RadioLib] Incomplete selection: set pos1 (left click) and pos2 (right click) "
                            + "with the Zone Wand (/radiation tool give)."));
            return 0;
        }
        if (!sel.complete()) {
            ctx.getSource().m_81352_(Component.m_237113_(
                    "[RadioLib] pos1 and pos2 are in different dimensions."));
            return 0;
        }
        // Zones created here are written to the generated file, which is why delete can later
        // remove them while hand-edited entries stay put.
        if (!ZoneConfig.createGenerated(name, type, tier, sel.dim1, sel.pos1, sel.pos2)) {
            if (ZoneConfig.findByName(name) == null) return configFailed(ctx, "zones_generated.json");
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] A zone named '" + name + "' already exists."));
            return 0;
        }
        RadNetwork.syncAll(ctx.getSource().m_81377_());
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[RadioLib] Zone '" + name + "' created: " + typeStr + " tier " + tier
                        + ", from " + fmt(sel.pos1) + " to " + fmt(sel.pos2) + "."), true);
        return 1;
    }

    /** /radiation zone delete &lt;name&gt; — generated zones only; hand-edited JSON entries are not touched. */
    private static int runZoneDelete(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name").toLowerCase();
        // The delete result decides both the reply and whether a sync is needed; only DELETED
        // changes anything clients must learn about.
        switch (ZoneConfig.deleteGenerated(name)) {
            case DELETED:
                RadNetwork.syncAll(ctx.getSource().m_81377_());
                ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "[RadioLib] Zone '" + name + "' deleted."), true);
                return 1;
            // Zones found in the hand-edited file are reported rather than removed, so the handler
            // never rewrites that file.
            case MANUAL:
                ctx.getSource().m_81352_(Component.m_237113_(
                        "[RadioLib] '" + name + "' lives in zones.json (hand-edited file): remove it there."));
                return 0;
            case NOT_FOUND:
                ctx.getSource().m_81352_(Component.m_237113_(
                        "[RadioLib] No zone named '" + name + "'. Try /radiation zone list."));
                return 0;
            case FAILED:
                return configFailed(ctx, "zones_generated.json");
            // Any result not listed above is treated as a refusal.
            default:
                return 0;
        }
    }

    private static int runZoneList(CommandContext<CommandSourceStack> ctx) {
        // The effective list mixes manual and generated zones, and the tag at the end of each line
        // tells them apart.
        List<ZoneConfig.Zone> zones = ZoneConfig.effective();
        if (zones.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] No zones defined."), false);
            // An empty list still counts as success, since there is nothing wrong to report.
            return 1;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[RadioLib] Zones (" + zones.size() + "):").m_130940_(ChatFormatting.YELLOW), false);
        for (ZoneConfig.Zone z : zones) {
            // Bunker zones are shown as safe with no type or tier, because those fields are not
            // printed for them.
            String desc = z.bunker ? "BUNKER (safe)"
                    : z.type.shortId + " tier " + z.tier;
            // Zones with an empty name are shown as "(unnamed)" so the line never starts with a
            // blank.
            String line = "  " + (z.name.isEmpty() ? "(unnamed)" : z.name) + "  " + desc
                    + "  " + z.mode.name().toLowerCase()
                    + (z.generated ? "  [generated]" : "  [manual]");
            ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
        }
        return 1;
    }

    private static int runZoneInfo(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] Player-only command."));
            return 0;
        }
        // A position can lie in several overlapping zones, so one line is printed per zone
        // containing the player.
        List<ZoneConfig.Zone> here = ZoneConfig.zonesAt(player);
        if (here.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] You are not inside any zone."), false);
            return 1;
        }
        for (ZoneConfig.Zone z : here) {
            String desc = z.bunker ? "BUNKER (safe)"
                    : z.type.shortId + " tier " + z.tier + "  intake "
                            + String.format("%.1f", ZoneConfig.intensityOf(z)) + "/s";
            String line = "[RadioLib] In zone: " + (z.name.isEmpty() ? "(unnamed)" : z.name) + "  " + desc
                    + "  " + z.mode.name().toLowerCase() + (z.generated ? "  [generated]" : "  [manual]");
            ctx.getSource().m_288197_(() -> Component.m_237113_(line)
                    .m_130940_(ChatFormatting.AQUA), false);
        }
        return 1;
    }

    /** /radiation tool give — adds the Zone Wand to the caller's inventory. */
    private static int runToolGive(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] Player-only command."));
            return 0;
        }
        // The wand comes from ZoneWand.createWand, the same helper whose selections the zone
        // create handlers read.
        player.m_150109_().m_36054_(ZoneWand.createWand());
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[RadioLib] Zone Wand given. Left click = pos1, right click = pos2, "
                        + "shift+right click in air = clear."), true);
        return 1;
    }

    /**
     * Joins the three coordinates with spaces, as in "10 64 -3", for the create confirmations.
     */
    private static String fmt(BlockPos p) {
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }

    /**
     * Always returns 0 so callers can return its result directly as a refusal.
     */
    private static int configFailed(CommandContext<CommandSourceStack> ctx, String file) {
        ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] " + file + " could not be read or written; see the log."));
        return 0;
    }

    /**
     * Without the optional boolean the category runs with full = false; giving it passes the
     * parsed value through.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> itemCategory(String name) {
        return Commands.m_82127_(name)
                .executes(ctx -> runItems(ctx, name, false))
                .then(Commands.m_82129_("full", BoolArgumentType.bool())
                        .executes(ctx -> runItems(ctx, name, BoolArgumentType.getBool(ctx, "full"))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> foodsCategory() {
        return Commands.m_82127_("foods")
                .executes(ctx -> runFoods(ctx, false))
                .then(Commands.m_82129_("full", BoolArgumentType.bool())
                        .executes(ctx -> runFoods(ctx, BoolArgumentType.getBool(ctx, "full"))));
    }

    /**
     * Each clear type shares one handler; the type literal is captured so runClear knows which
     * dose to reset.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> clearLiteral(String type) {
        return Commands.m_82127_(type)
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .executes(ctx -> runClear(ctx, type)));
    }

    /**
     * The start message is sent before generation so it shows up even if generation then fails. A
     * negative count from the generator means the file could not be read or written, and zero
     * means nothing new was found.
     */
    private static int runItems(CommandContext<CommandSourceStack> ctx, String category, boolean full) {
        ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] Generating item config (" + category + ")..."), true);
        int added = AttributeConfig.generateFromCategory(category, full);
        if (added < 0) return configFailed(ctx, "item_attributes.json");
        ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] Done: " + added + " new entries."), true);
        return 1;
    }

    /**
     * Same flow as runItems, but for foods.json via FoodConfig.generate; a negative result means a
     * file failure.
     */
    private static int runFoods(CommandContext<CommandSourceStack> ctx, boolean full) {
        ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] Generating food config..."), true);
        int added = FoodConfig.generate(full);
        if (added < 0) return configFailed(ctx, "foods.json");
        ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] Done: " + added + " new entries."), true);
        return 1;
    }

    private static int runInventory(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] Player-only command."));
            return 0;
        }
        // The three stack lists of the player's inventory are copied into one list so
        // AttributeConfig sees every carried stack in a single call.
        List<ItemStack> stacks = new ArrayList<>();
        stacks.addAll(player.m_150109_().f_35974_);
        stacks.addAll(player.m_150109_().f_35975_);
        stacks.addAll(player.m_150109_().f_35976_);
        int added = AttributeConfig.generateFromStacks(stacks);
        if (added < 0) return configFailed(ctx, "item_attributes.json");
        ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] Inventory: " + added + " new entries."), true);
        return 1;
    }

    private static int runDose(CommandContext<CommandSourceStack> ctx) {
        if (!(ctx.getSource().m_81373_() instanceof ServerPlayer player)) {
            ctx.getSource().m_81352_(Component.m_237113_("[RadioLib] Player-only command."));
            return 0;
        }
        // Doses live under the radlib sub-tag of the player's persistent data, keyed per type by
        // doseKey.
        CompoundTag data = player.getPersistentData().m_128469_("radlib");
        StringBuilder sb = new StringBuilder("[RadioLib] Dose:");
        // Every RadType adds one "id=value" pair, so adding a type to the enum extends this output
        // with no change here.
        for (RadType t : RadType.values()) {
            sb.append(" ").append(t.shortId).append("=").append(String.format("%.1f", data.m_128459_(t.doseKey())));
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
        return 1;
    }

    private static int runClear(CommandContext<CommandSourceStack> ctx, String type) throws CommandSyntaxException {
        Collection<? extends Entity> targets = EntityArgument.m_91461_(ctx, "targets");
        // "all" maps to null, which selects the branch that wipes the whole radlib tag; any other
        // literal resets only that type's dose.
        RadType only = type.equals("all") ? null : RadType.byId(type);
        int count = 0;
        for (Entity e : targets) {
            // Non-player entities matched by the selector are skipped and not counted.
            if (e instanceof ServerPlayer p) {
                if (only == null) {
                    // Removing the tag clears every dose and anything else stored under radlib,
                    // not just the three dose values.
                    p.getPersistentData().m_128473_("radlib");
                } else {
                    CompoundTag data = p.getPersistentData().m_128469_("radlib");
                    // Only the chosen dose key is set to 0.0; other doses and keys in the tag are
                    // kept.
                    data.m_128347_(only.doseKey(), 0.0);
                    // Writing the tag back under radlib keeps the change even when the lookup
                    // returned a tag not yet attached to the player's data.
                    p.getPersistentData().m_128365_("radlib", data);
                }
                count++;
            }
        }
        // The lambda below needs an effectively final copy of the counter.
        int fc = count;
        ctx.getSource().m_288197_(() -> Component.m_237113_("[RadioLib] Cleared " + type + " for " + fc + " player(s)."), true);
        // Returning the player count makes the command result 0 when the selector matched no
        // players, for example a selector that only found mobs.
        return count;
    }
}
