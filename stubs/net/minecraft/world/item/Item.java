// Stand-in for Minecraft's Item: stack size, rarity, use animation, natural slot and default modifiers.
package net.minecraft.world.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Item {
	private final Properties properties;

	public Item(Properties properties) {
		this.properties = properties;
	}

	public boolean m_41472_() { return properties.edible; }
	public UseAnim getUseAnimation() { return properties.useAnim; }
	/**
	 * Forge's version takes a stack and gives null by default; this one gives the Properties slot,
	 * which is MAINHAND unless set.
	 */
	public EquipmentSlot getEquipmentSlot() { return properties.slot; }
	public int getMaxStackSize() { return properties.maxStack; }

	/**
	 * A plain Minecraft Item returns no modifiers; here they come from Properties.modifier and are
	 * copied on each call.
	 */
	public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
		Multimap<Attribute, AttributeModifier> out = HashMultimap.create();
		Multimap<Attribute, AttributeModifier> own = properties.modifiers.get(slot);
		if (own != null) out.putAll(own);
		return out;
	}

	public static class Properties {
		int maxStack = 64;
		Rarity rarity = Rarity.COMMON;
		boolean edible;
		UseAnim useAnim = UseAnim.NONE;
		EquipmentSlot slot = EquipmentSlot.MAINHAND;
		final Map<EquipmentSlot, Multimap<Attribute, AttributeModifier>> modifiers = new EnumMap<>(EquipmentSlot.class);

		public Properties m_41487_(int max) {
			maxStack = max;
			return this;
		}

		public Properties m_41497_(Rarity rarity) {
			this.rarity = rarity;
			return this;
		}

		public Properties food() {
			edible = true;
			useAnim = UseAnim.EAT;
			return this;
		}

		public Properties drink() {
			useAnim = UseAnim.DRINK;
			return this;
		}

		public Properties slot(EquipmentSlot slot) {
			this.slot = slot;
			return this;
		}

		public Properties modifier(EquipmentSlot slot, Attribute attribute, double amount) {
			UUID id = UUID.nameUUIDFromBytes((slot.m_20751_() + "|" + attribute.getDescriptionId()).getBytes());
			modifiers.computeIfAbsent(slot, s -> HashMultimap.create()).put(attribute,
					new AttributeModifier(id, "vanilla", amount, AttributeModifier.Operation.ADDITION));
			return this;
		}
	}
}
