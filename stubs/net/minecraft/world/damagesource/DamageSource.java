// Stand-in for Minecraft's DamageSource: a damage type holder.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/**
 * Carries no attacker or position, unlike Minecraft's.
 */
public class DamageSource {
	private final Holder<DamageType> type;

	public DamageSource(Holder<DamageType> type) {
		this.type = type;
	}

	public boolean m_276093_(ResourceKey<DamageType> key) { return type.is(key); }
	public DamageType type() { return type.value(); }
	public net.minecraft.resources.ResourceLocation typeId() { return type.key().m_135782_(); }
}
