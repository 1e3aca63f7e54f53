// Stand-in for Minecraft's LivingEntity: health, effects, equipment and attribute values; death posts
// Forge's LivingDeathEvent, and the server respawns the player at the end of the tick.
package net.minecraft.world.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
	/**
	 * Starts at a fixed 20 rather than being read from MAX_HEALTH as in Minecraft.
	 */
	private float health = 20f;
	private boolean dead;
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

	protected LivingEntity(UUID uuid, String name) {
		super(uuid, name);
	}

	public abstract EntityType<?> getType();
	public abstract ItemStack getItemBySlot(EquipmentSlot slot);

	public ItemStack m_21205_() { return getItemBySlot(EquipmentSlot.MAINHAND); }
	public float getHealth() { return health; }
	public Map<MobEffect, MobEffectInstance> getActiveEffects() { return effects; }

	/**
	 * This stub always replaces and returns true; Minecraft merges with a running effect of the
	 * same kind and can refuse the effect.
	 */
	public boolean m_7292_(MobEffectInstance effect) {
		effects.put(effect.getEffect(), effect);
		return true;
	}

	public double m_21133_(Attribute attribute) {
		if (!getType().attributes.contains(attribute))
			throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
		List<AttributeModifier> mods = new ArrayList<>();
		// Recomputed from equipment on each call, with OFFHAND skipped; Minecraft applies offhand
		// modifiers too.
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = getItemBySlot(slot);
			if (slot != EquipmentSlot.OFFHAND && !stack.m_41619_()) mods.addAll(stack.m_41638_(slot).get(attribute));
		}
		double base = attribute.getDefaultValue();
		for (AttributeModifier m : mods) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
		double value = base;
		for (AttributeModifier m : mods) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
		for (AttributeModifier m : mods) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
		return attribute.sanitizeValue(value);
	}

	/**
	 * Unlike Minecraft, there is no armour, invulnerability time or hurt event here; death is set
	 * before LivingDeathEvent is posted and its outcome is not checked, so cancelling it cannot
	 * save the entity.
	 */
	public boolean m_6469_(DamageSource source, float amount) {
		if (dead) return false;
		health -= amount;
		if (health > 0) return true;
		dead = true;
		m_213846_(net.minecraft.network.chat.Component.m_237113_(deathMessage(source)));
		MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
		return true;
	}

	public boolean isDeadOrDying() { return dead; }

	/** Back at full health, as the new entity a respawn makes: no effects and no persistent data. */
	public void respawn() {
		dead = false;
		health = 20f;
		effects.clear();
		resetPersistentData();
	}

	public void tickEffects() {
		effects.values().removeIf(e -> !e.tick());
	}

	/** The damage type's death message from its namespace's en_us.json, or the bare key. */
	private String deathMessage(DamageSource source) {
		ResourceLocation id = source.typeId();
		String key = "death.attack." + source.type().msgId();
		try (InputStream in = LivingEntity.class.getResourceAsStream("/assets/" + id.m_135827_() + "/lang/en_us.json")) {
			JsonObject lang = in == null ? new JsonObject() : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			return lang.has(key) ? lang.get(key).getAsString().replace("%1$s", getScoreboardName()) : getScoreboardName() + " died: " + key;
		} catch (Exception e) {
			return getScoreboardName() + " died: " + key;
		}
	}
}
