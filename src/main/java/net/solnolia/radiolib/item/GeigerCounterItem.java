/*
 * Defines an item that takes part in Curios through ICurioItem's default behaviour and passes 1
 * and Rarity.RARE to its item properties.
 */
package net.solnolia.radiolib.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class GeigerCounterItem extends Item implements ICurioItem {
	public GeigerCounterItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
	}
}
