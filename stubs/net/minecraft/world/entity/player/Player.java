// Stand-in for Minecraft's Player: inventory, game mode, and chat / action-bar messages, which print to
// the console and are kept.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory();
	private GameType gameMode = GameType.SURVIVAL;
	public final List<String> messages = new ArrayList<>();

	protected Player(UUID uuid, String name) {
		super(uuid, name);
	}

	public GameType gameMode() { return gameMode; }
	public void setGameMode(GameType mode) { gameMode = mode; }
	public Inventory m_150109_() { return inventory; }
	/**
	 * Minecraft's Player leaves these two abstract; here the stored game mode answers them.
	 */
	public boolean m_5833_() { return gameMode() == GameType.SPECTATOR; }
	public boolean m_7500_() { return gameMode() == GameType.CREATIVE; }

	@Override
	public EntityType<?> getType() { return EntityType.f_20532_; }

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		Inventory inv = m_150109_();
		return switch (slot.m_20743_()) {
			case HAND -> slot == EquipmentSlot.MAINHAND ? inv.getSelected() : inv.f_35976_.get(0);
			case ARMOR -> inv.f_35975_.get(slot.getIndex());
		};
	}

	@Override
	public void m_213846_(Component message) {
		show(message.getString());
	}

	public void m_5661_(Component message, boolean actionBar) {
		show((actionBar ? "[action bar] " : "") + message.getString());
	}

	private void show(String line) {
		messages.add(line);
		System.out.println(line);
	}
}
