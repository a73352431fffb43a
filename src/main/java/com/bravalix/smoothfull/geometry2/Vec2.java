/*
 * Mutable (u,v) pair that Rotation implementations rewrite in place.
 */
package com.bravalix.smoothfull.geometry2;

public final class Vec2 {
	public float u;
	public float v;
		
	public final void set(final float u, final float v) {
		this.u = u;
		this.v = v;
	}
}
