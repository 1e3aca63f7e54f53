// Stand-in for Minecraft's EntityType: the player type and the attributes its entities are given.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
	public static final EntityType<Player> f_20532_ = new EntityType<>(List.of(Attributes.MAX_HEALTH,
			Attributes.MOVEMENT_SPEED, Attributes.ATTACK_DAMAGE, Attributes.ATTACK_SPEED, Attributes.ARMOR));

	/**
	 * Minecraft keeps attributes outside EntityType; here this mutable set serves as the entity's
	 * attribute supplier.
	 */
	public final Set<Attribute> attributes;

	private EntityType(List<Attribute> attributes) {
		this.attributes = new LinkedHashSet<>(attributes);
	}
}
