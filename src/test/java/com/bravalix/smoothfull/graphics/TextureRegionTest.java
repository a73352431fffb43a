package com.bravalix.smoothfull.graphics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** An atlas region's edges move half a texel inwards, so drawing it samples none of its neighbours. */
public class TextureRegionTest {
	@Test
	public void mirroredRegionsAreInsetInwards() {
		// STD_STREET0 (0, 0, 127, 127) and its mirror STD_STREET2 (128, 0, 1, 127)
		assertEquals(0.5f, TextureRegion.STD_STREET0.getLeft(), 0f);
		assertEquals(126.5f, TextureRegion.STD_STREET0.getRight(), 0f);
		assertEquals(127.5f, TextureRegion.STD_STREET2.getLeft(), 0f);
		assertEquals(1.5f, TextureRegion.STD_STREET2.getRight(), 0f);
		// HINT_EASY_ON_FLOOR0_A (0, 191, 127, 64) is upside down
		assertEquals(190.5f, TextureRegion.HINT_EASY_ON_FLOOR0_A.getTop(), 0f);
		assertEquals(64.5f, TextureRegion.HINT_EASY_ON_FLOOR0_A.getBottom(), 0f);
	}
}
