/*
 * Holds a single mutable static width, initialised to 800.
 */
package com.bravalix.smoothfull.menu;

public final class Layout {
	public static int width = 800;
}
