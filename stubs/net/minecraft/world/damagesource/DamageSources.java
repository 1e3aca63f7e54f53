// Stand-in for Minecraft's DamageSources: the plain generic source.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageSources {
	public DamageSource m_269425_() {
		// Built without reading the damage type registry, unlike Minecraft.
		return new DamageSource(new Holder<>(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("generic")), new DamageType("generic")));
	}
}
