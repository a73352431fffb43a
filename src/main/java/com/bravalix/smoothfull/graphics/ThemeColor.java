package com.bravalix.smoothfull.graphics;

/**
 * The named entries of the colour palette; the ordinal is the palette index.
 */
public enum ThemeColor {
	/**
	 * Reordering or inserting entries shifts the palette indices; keep ColorPalette.colors in
	 * step.
	 */
	STREET,
	FOG,
	SHADOW_DARK,
	SHADOW_LIGHT,
	DIRTY_POINTS,
	MAIN_SHADOW,
	BALUSTRADE,
	OBJECTS,
	GREEN,
	RED,
	BLACK,
	ICE
}
