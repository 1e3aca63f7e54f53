// Stand-in for Minecraft's Options: cloud setting and hidden GUI.
package net.minecraft.client;

public class Options {
	public boolean f_92062_;
	private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.FANCY);

	public OptionInstance<CloudStatus> m_232050_() { return cloudStatus; }
}
