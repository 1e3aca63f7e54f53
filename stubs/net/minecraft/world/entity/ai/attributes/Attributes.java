// Stand-in for Minecraft's Attributes: the vanilla attributes players and the launcher's items use.
package net.minecraft.world.entity.ai.attributes;

/**
 * Speed 0.1 and damage 1.0 are the player's base values, not Minecraft's defaults of 0.7 and 2.0.
 */
public class Attributes {
	public static final Attribute MAX_HEALTH = new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
	public static final Attribute MOVEMENT_SPEED = new RangedAttribute("attribute.name.generic.movement_speed", 0.1, 0.0, 1024.0);
	public static final Attribute ATTACK_DAMAGE = new RangedAttribute("attribute.name.generic.attack_damage", 1.0, 0.0, 2048.0);
	public static final Attribute ATTACK_SPEED = new RangedAttribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0);
	public static final Attribute ARMOR = new RangedAttribute("attribute.name.generic.armor", 0.0, 0.0, 30.0);
}
