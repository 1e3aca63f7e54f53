// Stand-in for Minecraft's MobEffects: the vanilla effects the mod and its default debuffs name.
package net.minecraft.world.effect;

public class MobEffects {
	public static final MobEffect f_19604_ = new MobEffect();
	public static final MobEffect f_19615_ = new MobEffect();
	public static final MobEffect f_19610_ = new MobEffect();
	public static final MobEffect HUNGER = new MobEffect();
	public static final MobEffect WEAKNESS = new MobEffect();
	public static final MobEffect SLOWNESS = new MobEffect();
	public static final MobEffect POISON = new MobEffect();
	public static final MobEffect DARKNESS = new MobEffect();
}
