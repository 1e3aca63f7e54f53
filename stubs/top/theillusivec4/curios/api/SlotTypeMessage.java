// Stand-in for the Curios API's SlotTypeMessage: an IMC request for a curio slot type.
package top.theillusivec4.curios.api;

import net.minecraft.resources.ResourceLocation;

public class SlotTypeMessage {
	private final String identifier;
	private final int size;
	private final ResourceLocation icon;

	private SlotTypeMessage(String identifier, int size, ResourceLocation icon) {
		this.identifier = identifier;
		this.size = size;
		this.icon = icon;
	}

	public String getIdentifier() { return identifier; }
	public int getSize() { return size; }
	public ResourceLocation getIcon() { return icon; }

	/**
	 * Has only icon and size, while Curios' builder also sets priority, cosmetic slots and
	 * visibility.
	 */
	public static class Builder {
		private final String identifier;
		private int size = 1;
		private ResourceLocation icon;

		public Builder(String identifier) {
			this.identifier = identifier;
		}

		public Builder icon(ResourceLocation icon) {
			this.icon = icon;
			return this;
		}

		public Builder size(int size) {
			this.size = size;
			return this;
		}

		public SlotTypeMessage build() { return new SlotTypeMessage(identifier, size, icon); }
	}
}
