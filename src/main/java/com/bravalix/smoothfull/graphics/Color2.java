/*
 * Holds one colour whose four channels are public fields, written together through set, which the
 * constructor and copyFrom both route through.
 */
package com.bravalix.smoothfull.graphics;

/**
 * A mutable RGBA colour, each channel 0..1.
 */
public final class Color2 {
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public Color2(final float r, final float g, final float b, final float a) {
		set(r, g, b, a);
	}

	public final void set(final float r, final float g, final float b, final float a) {
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = a;
	}

	/**
	 * Copies the four channel values rather than the reference, so later edits to either colour
	 * leave the other unchanged.
	 */
	public final void copyFrom(final Color2 c) {
		set(c.red, c.green, c.blue, c.alpha);
	}
}
