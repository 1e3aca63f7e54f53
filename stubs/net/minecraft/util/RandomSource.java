// Stand-in for Minecraft's RandomSource: a seeded random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
	private final Random random;

	private RandomSource(long seed) {
		random = new Random(seed);
	}

	public static RandomSource create(long seed) { return new RandomSource(seed); }
	/**
	 * Seeds from nanoTime alone, unlike Minecraft, which also mixes in a changing uniquifier.
	 */
	public static RandomSource create() { return new RandomSource(System.nanoTime()); }

	public double m_188500_() { return random.nextDouble(); }
}
