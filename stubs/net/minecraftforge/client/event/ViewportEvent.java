// Stand-in for Forge's ViewportEvent: the fog colour and the fog distances of a frame; RenderFog's values
// apply only when a listener cancels it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's ViewportEvent, this stub carries no camera, partial tick or renderer, and its
 * RenderFog has no fog mode or fog shape.
 */
public class ViewportEvent extends Event {
	public static class ComputeFogColor extends ViewportEvent {
		private float red, green, blue;

		public ComputeFogColor(float red, float green, float blue) {
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public float getRed() { return red; }
		public float getGreen() { return green; }
		public float getBlue() { return blue; }
		public void setRed(float red) { this.red = red; }
		public void setGreen(float green) { this.green = green; }
		public void setBlue(float blue) { this.blue = blue; }
	}

	public static class RenderFog extends ViewportEvent {
		private float farPlaneDistance, nearPlaneDistance;

		public RenderFog(float nearPlaneDistance, float farPlaneDistance) {
			this.nearPlaneDistance = nearPlaneDistance;
			this.farPlaneDistance = farPlaneDistance;
		}

		public float getFarPlaneDistance() { return farPlaneDistance; }
		public float getNearPlaneDistance() { return nearPlaneDistance; }
		public void setFarPlaneDistance(float distance) { farPlaneDistance = distance; }
		public void setNearPlaneDistance(float distance) { nearPlaneDistance = distance; }
	}
}
