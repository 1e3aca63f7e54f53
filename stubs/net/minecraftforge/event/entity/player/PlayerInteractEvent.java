// Stand-in for Forge's PlayerInteractEvent: right click with an item, and left / right click on a block,
// fired on the client and then on the server.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PlayerInteractEvent extends PlayerEvent {
	private final InteractionHand hand;
	private final BlockPos pos;

	public PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
		super(player);
		this.hand = hand;
		this.pos = pos;
	}

	public InteractionHand getHand() { return hand; }
	public BlockPos getPos() { return pos; }
	public Level getLevel() { return getEntity().m_9236_(); }

	public ItemStack getItemStack() {
		return hand == InteractionHand.MAIN_HAND ? getEntity().m_21205_() : getEntity().m_150109_().f_35976_.get(0);
	}

	public static class RightClickItem extends PlayerInteractEvent {
		public RightClickItem(Player player, InteractionHand hand) {
			super(player, hand, player.m_20183_());
		}
	}

	public static class RightClickBlock extends PlayerInteractEvent {
		public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
			super(player, hand, pos);
		}
	}

	public static class LeftClickBlock extends PlayerInteractEvent {
		/**
		 * Takes no clicked face, unlike Forge's LeftClickBlock, which also carries the face the
		 * player hit.
		 */
		public LeftClickBlock(Player player, BlockPos pos) {
			super(player, InteractionHand.MAIN_HAND, pos);
		}
	}
}
