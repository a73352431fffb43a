package com.bravalix.smoothfull.graphics;

import com.bravalix.smoothfull.app.Renderer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A cube of side 1 about the origin in the RED palette colour, each face shaded apart so its
 * edges show; the player's body. Untextured: draw it with the texture-coordinate array off.
 */
public final class CubeMesh {
	/** Brightness of the faces front, right, back, left, top, bottom. */
	static final float[] shades = {0.8f, 0.7f, 0.6f, 0.7f, 1.0f, 0.45f};
	/**
	 * 24 vertices, four per face, take three coordinates each (72 floats) and four colour channels
	 * each (96).
	 */
	final BufferWriter vertices = new BufferWriter(72);
	final BufferWriter colors = new BufferWriter(96);
	final ShortBuffer indices = GroundMesh.quadIndices(6);

	public CubeMesh() {
		float[] v = new float[72];
		float[] c = new float[96];
		Color2 base = ColorPalette.colorOf(ThemeColor.RED);
		for (int i = 0; i < 72; i++) {
			// corners spans -1..1, so halving it gives side 1.
			v[i] = GroundMesh.corners[i] * 0.5f;
		}
		for (int i = 0; i < 24; i++) {
			// Vertex i belongs to face i/4; for example, vertices 8 to 11 take the back shade 0.6.
			float s = shades[i / 4];
			c[i * 4] = base.red * s;
			c[i * 4 + 1] = base.green * s;
			c[i * 4 + 2] = base.blue * s;
			c[i * 4 + 3] = 1.0f;
		}
		this.vertices.writeFloats(v);
		// Back to the start, so the draw reads from the first vertex.
		this.vertices.seek(0);
		this.colors.writeFloats(c);
		this.colors.seek(0);
	}

	/** Draws the cube at the current matrix, turning the vertex and colour arrays on and off. */
	public final void draw() {
		Renderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		Renderer.gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		Renderer.drawIndexed(this.vertices, this.colors, this.indices);
		Renderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		Renderer.gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
}
