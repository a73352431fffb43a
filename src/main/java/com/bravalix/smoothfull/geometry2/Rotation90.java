/*
 * Quarter turn undoing Rotation270: transform maps (u,v) to (1-v,u), so corner (0,0) goes to
 * (1,0), and following Rotation270 returns (u,v); transformDirection gives (-v,u); one instance,
 * made on first call.
 */
package com.bravalix.smoothfull.geometry2;

public final class Rotation90  extends Rotation {

	private static Rotation90 instance=null;
	
	public static Rotation90 getInstance() {
		if (instance == null) {
			instance = new Rotation90();
		}
		return instance;
	}	
			
	@Override
	public final void transform(final Vec2 vector) {
		final float t = vector.u;
		vector.u = 1 - vector.v;
		vector.v = t;		
	}
	
	@Override
	public final void transformDirection(final Vec2 vector) {
		final float t = vector.u;
		vector.u = 0 - vector.v;
		vector.v = t;
	}
	
}
