// Stand-in for Minecraft's Items: air, the wooden hoe the wand is made of, and a few vanilla items for
// the jobs to work on (a sword and a helmet with their modifiers, a food, a drink, a plain item).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class Items {
	public static final Item f_41852_ = new Item(new Item.Properties());
	public static final Item f_42424_ = new Item(new Item.Properties().m_41487_(1)
			.modifier(EquipmentSlot.MAINHAND, Attributes.ATTACK_DAMAGE, 0.0)
			.modifier(EquipmentSlot.MAINHAND, Attributes.ATTACK_SPEED, -3.0));
	public static final Item IRON_SWORD = new Item(new Item.Properties().m_41487_(1)
			.modifier(EquipmentSlot.MAINHAND, Attributes.ATTACK_DAMAGE, 5.0)
			.modifier(EquipmentSlot.MAINHAND, Attributes.ATTACK_SPEED, -2.4));
	public static final Item IRON_HELMET = new Item(new Item.Properties().m_41487_(1).slot(EquipmentSlot.HEAD)
			.modifier(EquipmentSlot.HEAD, Attributes.ARMOR, 2.0));
	public static final Item APPLE = new Item(new Item.Properties().food());
	public static final Item POTION = new Item(new Item.Properties().m_41487_(1).drink());
	public static final Item STICK = new Item(new Item.Properties());
}
