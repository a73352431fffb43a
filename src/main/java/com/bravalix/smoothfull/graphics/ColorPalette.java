package com.bravalix.smoothfull.graphics;

/**
 * The level colours, one per ThemeColor, at the index of its ordinal. The entries are live: a
 * change to one (as the fog action makes) shows everywhere it is read.
 */
public final class ColorPalette {
	/**
	 * The order must match ThemeColor's declaration order, since every lookup indexes by ordinal;
	 * a new ThemeColor needs an entry at the same place.
	 */
	static final Color2[] colors = {
		new Color2(0.85f, 0.85f, 0.85f, 1.0f), // STREET
		new Color2(0.55f, 0.7f, 0.9f, 1.0f),   // FOG
		new Color2(0.45f, 0.45f, 0.5f, 1.0f),  // SHADOW_DARK
		new Color2(0.7f, 0.7f, 0.75f, 1.0f),   // SHADOW_LIGHT
		new Color2(0.8f, 0.75f, 0.7f, 1.0f),   // DIRTY_POINTS
		new Color2(0.3f, 0.3f, 0.4f, 1.0f),    // MAIN_SHADOW
		new Color2(0.9f, 0.8f, 0.5f, 1.0f),    // BALUSTRADE
		new Color2(0.6f, 0.5f, 0.8f, 1.0f),    // OBJECTS
		new Color2(0.3f, 0.9f, 0.3f, 1.0f),    // GREEN
		new Color2(0.95f, 0.3f, 0.25f, 1.0f),  // RED
		new Color2(0.0f, 0.0f, 0.0f, 1.0f),    // BLACK
		new Color2(0.7f, 0.9f, 1.0f, 1.0f)     // ICE
	};

	public static int indexOf(final ThemeColor c) {
		return c.ordinal();
	}

	public static Color2 colorOf(final ThemeColor c) {
		return colors[c.ordinal()];
	}

	/**
	 * index must be 0..colors.length-1; this returns the shared entry, not a copy.
	 */
	public static Color2 colorAt(final int index) {
		return colors[index];
	}
}
