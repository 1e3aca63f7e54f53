// Stand-in for Minecraft's Entity: id, name, position and 0.6 x 1.8 box, tick count, sneaking and
// Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
	public int f_19797_;
	private final UUID uuid;
	private final String name;
	private double x, y, z;
	private boolean shiftKeyDown;
	private CompoundTag persistentData = new CompoundTag();

	protected Entity(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public abstract Level m_9236_();

	public UUID m_20148_() { return uuid; }
	public String getScoreboardName() { return name; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public boolean m_6144_() { return shiftKeyDown; }
	public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
	public CompoundTag getPersistentData() { return persistentData; }
	protected void resetPersistentData() { persistentData = new CompoundTag(); }
	public DamageSources m_269291_() { return new DamageSources(); }
	public void m_213846_(Component message) {}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockPos m_20183_() { return BlockPos.m_274561_(getX(), getY(), getZ()); }

	/**
	 * Always 0.6 by 1.8 here, whatever the entity or pose, unlike Minecraft.
	 */
	public AABB m_20191_() {
		return new AABB(getX() - 0.3, getY(), getZ() - 0.3, getX() + 0.3, getY() + 1.8, getZ() + 0.3);
	}

	/**
	 * Checks only the block at the feet, unlike Minecraft, which measures fluid over the whole
	 * box.
	 */
	public boolean m_20072_() {
		return m_9236_().m_8055_(m_20183_()).m_60734_() == Blocks.WATER;
	}
}
