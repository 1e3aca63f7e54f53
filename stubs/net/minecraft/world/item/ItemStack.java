// Stand-in for Minecraft's ItemStack: an item, a count, a tag and a hover name; its attribute modifiers
// go through Forge's ItemAttributeModifierEvent.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;

public class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.f_41852_, 0);
	private final Item item;
	private int count;
	private CompoundTag tag;
	private Component hoverName;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public Item m_41720_() { return item; }
	public boolean m_41619_() { return item == Items.f_41852_ || count <= 0; }
	public int getCount() { return count; }
	public void shrink(int n) { count -= n; }
	public UseAnim m_41780_() { return item.getUseAnimation(); }

	/**
	 * This ignores AttributeModifiers held in the tag, which in Minecraft replace the item's
	 * defaults.
	 */
	public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
		ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, item.getDefaultAttributeModifiers(slot));
		MinecraftForge.EVENT_BUS.post(event);
		return event.getModifiers();
	}

	public CompoundTag m_41784_() {
		if (tag == null) tag = new CompoundTag();
		return tag;
	}

	public CompoundTag m_41783_() { return tag; }
	public boolean m_41782_() { return tag != null; }

	/**
	 * The name is kept apart from the tag, whereas Minecraft writes it into the tag.
	 */
	public ItemStack m_41714_(Component name) {
		hoverName = name;
		return this;
	}

	/**
	 * Null until set; Minecraft falls back to the item's name.
	 */
	public Component getHoverName() { return hoverName; }
}
