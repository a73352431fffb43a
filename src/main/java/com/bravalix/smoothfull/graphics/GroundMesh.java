package com.bravalix.smoothfull.graphics;

import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.geometry2.Vec2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * The backdrop around the eye: a cube of side 2 about the origin whose inner faces show the
 * atlas's cube-map regions CM_*, drawn white so the texture shows as it is. Renderer.renderScene
 * moves and scales it to the eye. The buffers are static: draw() shows the last one built.
 */
public final class GroundMesh {
	static final TextureRegion[] faces = {TextureRegion.CM_FRONT, TextureRegion.CM_RIGHT,
		TextureRegion.CM_BACK, TextureRegion.CM_LEFT, TextureRegion.CM_TOP, TextureRegion.CM_BOTTOM};
	/**
	 * The corners of each face (front +y, right +x, back -y, left -x, top +z, bottom -z) as seen from
	 * inside: top left, top right, bottom right, bottom left.
	 */
	static final float[] corners = {
		-1, 1, 1,   1, 1, 1,   1, 1, -1,   -1, 1, -1,
		1, 1, 1,   1, -1, 1,   1, -1, -1,   1, 1, -1,
		1, -1, 1,   -1, -1, 1,   -1, -1, -1,   1, -1, -1,
		-1, -1, 1,   -1, 1, 1,   -1, 1, -1,   -1, -1, -1,
		-1, -1, 1,   1, -1, 1,   1, 1, 1,   -1, 1, 1,
		-1, 1, -1,   1, 1, -1,   1, -1, -1,   -1, -1, -1};
	static FloatBuffer vertices;
	static FloatBuffer colors;
	static FloatBuffer texCoords;
	static ShortBuffer indices;

	public GroundMesh() {
		// 24 vertices take two texture coordinates each (48) and four colour channels each (96).
		float[] t = new float[48];
		float[] c = new float[96];
		Arrays.fill(c, 1.0f);
		Vec2 in = new Vec2();
		Vec2 out = new Vec2();
		for (int i = 0; i < 24; i++) {
			// corner k of a face sits at (0,0), (1,0), (1,1), (0,1) of its region
			int k = i % 4;
			in.set(k == 1 || k == 2 ? 1.0f : 0.0f, k >= 2 ? 1.0f : 0.0f);
			// faces[i/4] must be the face whose corners hold vertices i/4*4 onwards, so faces and
			// corners keep the same face order.
			StreetSelector.transform(faces[i / 4], in, out);
			t[i * 2] = out.u;
			t[i * 2 + 1] = out.v;
		}
		vertices = floats(corners);
		colors = floats(c);
		texCoords = floats(t);
		indices = quadIndices(6);
	}

	static FloatBuffer floats(float[] data) {
		BufferWriter w = new BufferWriter(data.length);
		w.writeFloats(data);
		w.seek(0);
		// The seek to 0 comes first, so the slice covers the whole buffer and starts at position
		// 0.
		return w.sliceFloats();
	}

	/** Two triangles, (0,1,2) and (0,2,3), for each quad of four vertices. */
	static ShortBuffer quadIndices(int quads) {
		// Six indices of two bytes each per quad: 12 bytes.
		ShortBuffer b = ByteBuffer.allocateDirect(quads * 12).order(ByteOrder.nativeOrder()).asShortBuffer();
		// q is the first vertex of each quad; for example, quad 1 gives 4,5,6,4,6,7. Vertex
		// numbers above 32767 wrap when cast to short.
		for (int q = 0; q < quads * 4; q += 4) {
			b.put(new short[] {(short) q, (short) (q + 1), (short) (q + 2), (short) q, (short) (q + 2), (short) (q + 3)});
		}
		// Rewound so the draw reads from the first index.
		b.position(0);
		return b;
	}

	/**
	 * Draws whatever the last constructor call built; before any call the buffers are null.
	 */
	public static void draw() {
		Renderer.drawTextured(vertices, colors, texCoords, indices);
	}
}
