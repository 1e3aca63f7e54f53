// Stand-in for Minecraft's Inventory: 36 main stacks, 4 armour, 1 offhand and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
	public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.EMPTY);
	public final NonNullList<ItemStack> f_35975_ = NonNullList.withSize(4, ItemStack.EMPTY);
	public final NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.EMPTY);
	public int selected;

	public ItemStack getSelected() { return f_35974_.get(selected); }

	/**
	 * Minecraft's add also merges partially and merges stacks with equal tags, and it empties the
	 * given stack; this stub does none of these.
	 */
	public boolean m_36054_(ItemStack stack) {
		if (stack.m_41619_()) return false;
		for (ItemStack s : f_35974_) {
			if (s.m_41720_() == stack.m_41720_() && !s.m_41782_() && !stack.m_41782_()
					&& s.getCount() + stack.getCount() <= s.m_41720_().getMaxStackSize()) {
				s.shrink(-stack.getCount());
				return true;
			}
		}
		for (int i = 0; i < f_35974_.size(); i++) {
			if (f_35974_.get(i).m_41619_()) {
				f_35974_.set(i, stack);
				return true;
			}
		}
		return false;
	}
}
