/*
 * Quarter turn about the unit square's centre: transform maps (u,v) to (v,1-u), so corner (0,0)
 * goes to (0,1); transformDirection drops the offset, giving (v,-u); one instance, made on first
 * call.
 */
package com.bravalix.smoothfull.geometry2;

public final class Rotation270  extends Rotation {

	private static Rotation270 instance=null;
	
	public static Rotation270 getInstance() {
		if (instance == null) {
			instance = new Rotation270();
		}
		return instance;
	}	
			
	@Override
	public final void transform(final Vec2 vector) {
		final float t = vector.u;
		vector.u = vector.v;
		vector.v = 1 - t;			
	}
	
	@Override
	public final void transformDirection(final Vec2 vector) {
		final float t = vector.u;
		vector.u = vector.v;
		vector.v = 0 - t;
	}
}
