// Stand-in for Mojang's VertexFormat and its draw modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	public enum Mode { LINES, TRIANGLES, QUADS }
}
