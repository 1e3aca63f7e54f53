/*
 * Handles each item attribute-modifier event: when the stack's item has a config entry that lists
 * the event's slot, that slot's existing modifiers are cleared and the configured ones are added
 * in their place. Each modifier's UUID comes from the config or, if that is absent or malformed,
 * from a name-based hash of item, attribute, slot and list position, so it stays the same across
 * loads.
 */
package net.solnolia.radiolib.attributes;

import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Rewrites listed items' attribute modifiers per slot: the configured modifiers
 * replace all existing ones for that slot.
 */
@Mod.EventBusSubscriber(modid = "radiolib")
public class AttributeApplier {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        Item item = event.getItemStack().m_41720_();
        AttrEntry entry = AttributeConfig.get(item);
        if (entry == null) return;

        // The slot's name string is the key AttrEntry uses; a null list means the slot is not
        // listed, while an empty list still clears every modifier below.
        String slot = event.getSlotType().m_20751_();
        List<AttrEntry.Mod> mods = entry.forSlot(slot);
        if (mods == null) return;

        event.clearModifiers();
        for (AttrEntry.Mod m : mods) {
            // Unknown attribute ids are skipped after a warning, so the slot's remaining modifiers
            // are still applied.
            Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(m.attribute));
            if (attr == null) {
                LOGGER.warn("[RadioLib] Unknown attribute '{}' on {} (wrong id or mod missing)",
                        m.attribute, ForgeRegistries.ITEMS.getKey(item));
                continue;
            }
            UUID id;
            // A uuid string that UUID.fromString rejects falls back to the generated id instead of
            // dropping the modifier.
            try {
                id = (m.uuid != null && !m.uuid.isEmpty())
                        ? UUID.fromString(m.uuid)
                        : uuid(event.getItemStack(), m.attribute, event.getSlotType(), mods.indexOf(m));
            } catch (IllegalArgumentException e) {
                id = uuid(event.getItemStack(), m.attribute, event.getSlotType(), mods.indexOf(m));
            }
            event.addModifier(attr, new AttributeModifier(id, "radiolib_" + m.attribute, m.amount, m.operation));
        }
    }

    /**
     * Name-based UUID of "itemId|attribute|slot|index", so the same combination always yields the
     * same id across loads, and two modifiers of one attribute in a slot never share one.
     */
    private static UUID uuid(ItemStack stack, String attr, EquipmentSlot slot, int index) {
        // For index 1 of two attack_damage modifiers in one slot, the string ends in "|1", so its
        // hash differs from index 0's.
        String s = ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + "|" + attr + "|" + slot.m_20751_() + "|" + index;
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8));
    }
}
