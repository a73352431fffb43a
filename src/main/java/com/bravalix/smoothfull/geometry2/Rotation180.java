/*
 * Half-turn rotation of unit-square coordinates: transform maps (u,v) to (1-u,1-v), e.g. (0.2,0.7)
 * to (0.8,0.3), while transformDirection only negates both; one instance, made on first call.
 */
package com.bravalix.smoothfull.geometry2;

public final class Rotation180  extends Rotation {

	private static Rotation180 instance=null;
	
	public static Rotation180 getInstance() {
		if (instance == null) {
			instance = new Rotation180();
		}
		return instance;
	}	
			
	@Override
	public final void transform(final Vec2 vector) {
		vector.u = 1 - vector.u;
		vector.v = 1 - vector.v;		
	}
	
	@Override
	public final void transformDirection(final Vec2 vector) {
		vector.u = 0 - vector.u;
		vector.v = 0 - vector.v;			
	}
}
