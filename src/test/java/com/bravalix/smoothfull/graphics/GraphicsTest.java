package com.bravalix.smoothfull.graphics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How regions of the atlas and coloured meshes are made ready for drawing. */
public class GraphicsTest {
	/** An atlas region's edges move half a texel inwards, so drawing it samples none of its neighbours. */
	@Test
	public void mirroredRegionsAreInsetInwards() {
		// STD_STREET0 (0, 0, 127, 127) and its mirror STD_STREET2 (128, 0, 1, 127)
		assertEquals(0.5f, TextureRegion.STD_STREET0.getLeft(), 0f);
		// Edges 0 and 127 each move 0.5 towards the other: 0.5 and 126.5.
		assertEquals(126.5f, TextureRegion.STD_STREET0.getRight(), 0f);
		// For a mirrored region the left edge lies to the right, so inwards means 128 to 127.5 and
		// 1 to 1.5.
		assertEquals(127.5f, TextureRegion.STD_STREET2.getLeft(), 0f);
		assertEquals(1.5f, TextureRegion.STD_STREET2.getRight(), 0f);
		// HINT_EASY_ON_FLOOR0_A (0, 191, 127, 64) is upside down
		assertEquals(190.5f, TextureRegion.HINT_EASY_ON_FLOOR0_A.getTop(), 0f);
		// Upside down works the same way: top 191 goes down to 190.5 and bottom 64 goes up to
		// 64.5.
		assertEquals(64.5f, TextureRegion.HINT_EASY_ON_FLOOR0_A.getBottom(), 0f);
	}

	@Test
	public void aMeshPastTheShortRangeIndexesEveryVertex() {
		ColoredMesh mesh = new ColoredMesh();
		for (int i = 0; i < 40000; i++) {
			mesh.addVertex(i, 0, 1, 1, 1, 1);
		}
		mesh.build();
		// 40000 vertices exceed the 32767 a signed short holds, and each vertex still gets its own
		// index.
		assertEquals(40000, mesh.indexBuffer.capacity());
		// the driver reads the indices unsigned
		assertEquals(39999, mesh.indexBuffer.get(39999) & 0xffff);
	}
}
