// Stand-in for Minecraft's Mob: only the natural equipment slot of an item.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public class Mob {
	public static EquipmentSlot m_147233_(ItemStack stack) {
		return stack.m_41720_().getEquipmentSlot();
	}
}
