// Stand-in for Minecraft's Attribute: a named value with a default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
	private final String descriptionId;
	private final double defaultValue;
	private boolean syncable;

	protected Attribute(String descriptionId, double defaultValue) {
		this.descriptionId = descriptionId;
		this.defaultValue = defaultValue;
	}

	/**
	 * Stores the flag with no getter, whereas Minecraft reads it back through isClientSyncable.
	 */
	public Attribute m_22084_(boolean syncable) {
		this.syncable = syncable;
		return this;
	}

	public String getDescriptionId() { return descriptionId; }
	public double getDefaultValue() { return defaultValue; }
	public double sanitizeValue(double value) { return value; }
}
