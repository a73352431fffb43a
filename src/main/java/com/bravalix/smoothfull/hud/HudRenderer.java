package com.bravalix.smoothfull.hud;

import android.content.Context;

import com.bravalix.smoothfull.graphics.ColoredMesh;
import com.bravalix.smoothfull.menu.GameState;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the race clock (bottom left, as GameState.formatTime shows it) and the speed (bottom
 * right) over the scene, in seven-segment digits made of white quads.
 */
public final class HudRenderer {
	/**
	 * Segments a to g of a glyph cell 0.6 wide and 1 high, then the two dots of the colon; each as
	 * left, bottom, right, top.
	 */
	static final float[][] segments = {
		{0.0f, 0.88f, 0.6f, 1.0f}, {0.48f, 0.5f, 0.6f, 1.0f}, {0.48f, 0.0f, 0.6f, 0.5f},
		{0.0f, 0.0f, 0.6f, 0.12f}, {0.0f, 0.0f, 0.12f, 0.5f}, {0.0f, 0.5f, 0.12f, 1.0f},
		{0.0f, 0.44f, 0.6f, 0.56f}, {0.24f, 0.2f, 0.36f, 0.32f}, {0.24f, 0.68f, 0.36f, 0.8f}};
	/** Bit n lights segment n: the digits 0 to 9, then the colon. */
	static final int[] glyphBits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F, 0x180};
	/**
	 * Indexes 0 to 9 are the digits and 10 is the colon, as write picks them.
	 */
	final ColoredMesh[] glyphs = new ColoredMesh[11];
	float width;
	float height;

	/** The HUD takes nothing from the context: it is drawn with GL alone. */
	public HudRenderer(final Context context) {
	}

	/** Builds the glyph meshes. */
	public final void init(final GL10 gl) {
		for (int g = 0; g < glyphs.length; g++) {
			glyphs[g] = new ColoredMesh();
			for (int s = 0; s < segments.length; s++) {
				// Bit s of the glyph's mask selects segment s; for example, 1 is 0x06, bits 1 and
				// 2, so it lights segments b and c on the right.
				if ((glyphBits[g] >> s & 1) != 0) {
					float[] r = segments[s];
					// two triangles per segment
					glyphs[g].addVertex(r[0], r[1], 1.0f, 1.0f, 1.0f, 1.0f);
					glyphs[g].addVertex(r[2], r[1], 1.0f, 1.0f, 1.0f, 1.0f);
					glyphs[g].addVertex(r[2], r[3], 1.0f, 1.0f, 1.0f, 1.0f);
					glyphs[g].addVertex(r[0], r[1], 1.0f, 1.0f, 1.0f, 1.0f);
					glyphs[g].addVertex(r[2], r[3], 1.0f, 1.0f, 1.0f, 1.0f);
					glyphs[g].addVertex(r[0], r[3], 1.0f, 1.0f, 1.0f, 1.0f);
				}
			}
			// Each lit segment adds six vertices; the colon, 0x180, lights only bits 7 and 8, the
			// two dot squares.
			glyphs[g].build();
		}
	}

	/**
	 * Must be called before draw; until then width and height are 0 and nothing shows.
	 */
	public final void resize(final int w, final int h) {
		this.width = w;
		this.height = h;
	}

	/** Draws the clock (counter in frames) and the speed in pixel coordinates, glyphs 1/16 of the height. */
	public final void draw(final GL10 gl, final int counter, final int speed) {
		// Glyph height in pixels; for example, a view 480 high gives 30.
		float size = this.height / 16.0f;
		String speedText = String.valueOf(speed);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// Pixel coordinates with the origin at the bottom left, matching the positions passed to
		// write.
		gl.glOrthof(0.0f, this.width, 0.0f, this.height, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// GL_TEXTURE_2D stays off after this method, so a caller that draws textured must enable
		// it again.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		write(gl, GameState.formatTime(counter), size * 0.5f, size * 0.5f, size);
		// Right-aligned: each glyph advances 0.8 heights, with half a height of margin; speed 120
		// at size 30 starts 87 pixels from the right edge.
		write(gl, speedText, this.width - size * (0.5f + 0.8f * speedText.length()), size * 0.5f, size);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Popped in reverse order, modelview first and then projection, leaving modelview as the
		// current mode.
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	/** Draws digits and colons from (x, y), 0.8 glyph heights apart. */
	private void write(final GL10 gl, final String text, float x, final float y, final float size) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			gl.glPushMatrix();
			gl.glTranslatef(x, y, 0.0f);
			gl.glScalef(size, size, 1.0f);
			// Any character other than a digit or ':' indexes outside glyphs and throws, so a
			// negative speed cannot be drawn.
			glyphs[c == ':' ? 10 : c - '0'].draw();
			gl.glPopMatrix();
			x += size * 0.8f;
		}
	}
}
