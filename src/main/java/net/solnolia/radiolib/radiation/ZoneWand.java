/*
 * Turns a tagged item into a tool that picks two block corners. It keeps one selection per player
 * in SERVER_SEL and a single CLIENT_SEL for the renderer. Left-clicking a block sets corner one
 * and right-clicking a block sets corner two; both handlers cancel the interaction. Using the wand
 * as an item while m_6144_ holds clears both corners. Each handler updates CLIENT_SEL or the
 * player's SERVER_SEL entry depending on the level's f_46443_ flag, and only the other branch
 * sends a status message.
 */
package net.solnolia.radiolib.radiation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "radiolib")
public class ZoneWand {

    /**
     * Boolean tag key that marks a stack as a wand; isWand checks it together with the item type.
     */
    public static final String NBT_TAG = "radlib_wand";

    /**
     * Holds two corners, each with the dimension id it was picked in. complete() is true only when
     * both corners exist and share one dimension.
     */
    public static class Selection {
        public ResourceLocation dim1, dim2;
        public BlockPos pos1, pos2;
        public boolean complete() { return pos1 != null && pos2 != null && dim1 != null && dim1.equals(dim2); }
    }

    /**
     * Keyed by player UUID. get creates an entry on first use, and clearing the selection removes
     * it.
     */
    private static final Map<UUID, Selection> SERVER_SEL = new HashMap<>();

    // Selection of the local player, used for rendering on the client
    public static final Selection CLIENT_SEL = new Selection();

    /**
     * Creates an empty Selection on the first call, so callers never receive null.
     */
    public static Selection get(Player player) {
        return SERVER_SEL.computeIfAbsent(player.m_20148_(), u -> new Selection());
    }

    /**
     * Sets NBT_TAG on the stack and gives it a yellow name. isWand looks only at the item type and
     * the tag, so renaming the stack does not change its behaviour.
     */
    public static ItemStack createWand() {
        ItemStack wand = new ItemStack(Items.f_42424_);
        wand.m_41784_().m_128379_(NBT_TAG, true);
        wand.m_41714_(Component.m_237113_("Zone Wand")
                .m_130940_(ChatFormatting.YELLOW)
                .m_130938_(s -> s.m_131155_(false)));
        return wand;
    }

    public static boolean isWand(ItemStack stack) {
        // A stack of the same item without tag data, or with the tag false, is not a wand.
        return stack.m_41720_() == Items.f_42424_ && stack.m_41782_() && stack.m_41783_().m_128471_(NBT_TAG);
    }

    @SubscribeEvent
    public static void onLeftClick(PlayerInteractEvent.LeftClickBlock e) {
        if (!isWand(e.getItemStack())) return;
        // Cancels on both sides so the click only records the corner.
        e.setCanceled(true);
        Player player = e.getEntity();
        ResourceLocation dim = player.m_9236_().m_46472_().m_135782_();
        BlockPos pos = e.getPos();

        // When f_46443_ is set, only CLIENT_SEL changes and no message is sent. Otherwise the
        // player's entry is updated and the corner is reported, for example "[RadioLib] pos1 = 10
        // 64 -3".
        if (player.m_9236_().f_46443_) {
            CLIENT_SEL.pos1 = pos;
            CLIENT_SEL.dim1 = dim;
            return;
        }
        Selection sel = get(player);
        sel.pos1 = pos;
        sel.dim1 = dim;
        player.m_5661_(Component.m_237113_("[RadioLib] pos1 = " + fmt(pos)).m_130940_(ChatFormatting.AQUA), true);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        if (!isWand(e.getItemStack())) return;
        e.setCanceled(true);
        Player player = e.getEntity();
        ResourceLocation dim = player.m_9236_().m_46472_().m_135782_();
        BlockPos pos = e.getPos();

        // Same split as the left-click handler, but for the second corner.
        if (player.m_9236_().f_46443_) {
            CLIENT_SEL.pos2 = pos;
            CLIENT_SEL.dim2 = dim;
            return;
        }
        Selection sel = get(player);
        sel.pos2 = pos;
        sel.dim2 = dim;
        player.m_5661_(Component.m_237113_("[RadioLib] pos2 = " + fmt(pos)).m_130940_(ChatFormatting.AQUA), true);
    }

    @SubscribeEvent
    public static void onRightClickAir(PlayerInteractEvent.RightClickItem e) {
        if (!isWand(e.getItemStack())) return;
        Player player = e.getEntity();
        // Does nothing unless m_6144_ is true; in that case the event is left uncancelled.
        if (!player.m_6144_()) return;

        if (player.m_9236_().f_46443_) {
            CLIENT_SEL.pos1 = null;
            CLIENT_SEL.pos2 = null;
            CLIENT_SEL.dim1 = null;
            CLIENT_SEL.dim2 = null;
            return;
        }
        // Removing the entry means the next get starts from an empty Selection.
        SERVER_SEL.remove(player.m_20148_());
        player.m_5661_(Component.m_237113_("[RadioLib] Selection cleared.").m_130940_(ChatFormatting.GRAY), true);
    }

    /**
     * Formats the position as space-separated x y z for chat messages.
     */
    private static String fmt(BlockPos p) {
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }
}
