// Stand-in for Forge's ForgeRegistries, holding the vanilla entries the mod, its default configs and the
// launcher name, under their vanilla ids.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds only the entries added below, while Forge's registries contain every vanilla entry, so
 * getValue on any other vanilla id answers the default or null.
 */
public class ForgeRegistries {
	public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Items.f_41852_);
	public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Blocks.AIR);
	public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(null);
	public static final ForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(null);
	public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(null);

	static {
		add(ITEMS, "air", Items.f_41852_);
		add(ITEMS, "wooden_hoe", Items.f_42424_);
		add(ITEMS, "iron_sword", Items.IRON_SWORD);
		add(ITEMS, "iron_helmet", Items.IRON_HELMET);
		add(ITEMS, "apple", Items.APPLE);
		add(ITEMS, "potion", Items.POTION);
		add(ITEMS, "stick", Items.STICK);
		add(BLOCKS, "air", Blocks.AIR);
		add(BLOCKS, "stone", Blocks.STONE);
		add(BLOCKS, "water", Blocks.WATER);
		add(BLOCKS, "magma_block", Blocks.MAGMA_BLOCK);
		add(ATTRIBUTES, "generic.max_health", Attributes.MAX_HEALTH);
		add(ATTRIBUTES, "generic.movement_speed", Attributes.MOVEMENT_SPEED);
		add(ATTRIBUTES, "generic.attack_damage", Attributes.ATTACK_DAMAGE);
		add(ATTRIBUTES, "generic.attack_speed", Attributes.ATTACK_SPEED);
		add(ATTRIBUTES, "generic.armor", Attributes.ARMOR);
		add(MOB_EFFECTS, "nausea", MobEffects.f_19604_);
		add(MOB_EFFECTS, "wither", MobEffects.f_19615_);
		add(MOB_EFFECTS, "blindness", MobEffects.f_19610_);
		add(MOB_EFFECTS, "hunger", MobEffects.HUNGER);
		add(MOB_EFFECTS, "weakness", MobEffects.WEAKNESS);
		add(MOB_EFFECTS, "slowness", MobEffects.SLOWNESS);
		add(MOB_EFFECTS, "poison", MobEffects.POISON);
		add(MOB_EFFECTS, "darkness", MobEffects.DARKNESS);
	}

	private static <V> void add(ForgeRegistry<V> registry, String path, V value) {
		registry.register(new ResourceLocation(path), value);
	}
}
