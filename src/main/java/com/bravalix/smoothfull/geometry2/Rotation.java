package com.bravalix.smoothfull.geometry2;

public class Rotation {

	public void transform(final Vec2 vector) {} 
	
	/**
	 * The turn of transform without its unit-square offset: the form that directions, such as
	 * normals and push vectors, take. The point inverse is the complement angle's transform.
	 */
	public void transformDirection(final Vec2 vector) {} 
		
	
	public static Rotation forAngle(final float degrees) {		
		// Casting truncates the fraction before the modulo, so 90.7 gives 90; a negative angle is
		// taken to its positive equivalent, so -90 gives 270.
		final int i = ((int)degrees % 360 + 360) % 360;
		
		if (i == 90) return Rotation90.getInstance();
		if (i == 180) return Rotation180.getInstance();
		if (i == 270) return Rotation270.getInstance();
		// Every angle except exactly 90, 180 or 270 after truncation maps to Rotation0.
		return Rotation0.getInstance();
	}
}
