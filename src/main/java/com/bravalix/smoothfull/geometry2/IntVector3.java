package com.bravalix.smoothfull.geometry2;

/**
 * A public mutable triple of ints: grid cell coordinates, bounds and neighbour offsets.
 */
public final class IntVector3 {
	public int x;
	public int y;
	public int z;

	/**
	 * This form leaves all three coordinates at 0.
	 */
	public IntVector3() {}

	public IntVector3(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
