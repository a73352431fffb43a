/*
 * Applies a Rotation to two of a Vec3's three components, leaving the third alone; the constructor
 * picks the rotation from the angle, applyForward turns points with the unit-square offset and
 * applyToDirection turns directions without it.
 */
package com.bravalix.smoothfull.geometry2;

public final class VertexRotator {
	int mode=0;
	Rotation rotation;
	
	/**
	 * True only when the angle is exactly 0; angles such as 360 or 0.5 still get Rotation0 from
	 * forAngle but keep this false, so they go through the switch.
	 */
	boolean isIdentity = false;
	
	public VertexRotator(final int mode, final float angleInDegrees) {
		rotation = Rotation.forAngle(angleInDegrees);
		
		if (angleInDegrees == 0) {
			this.isIdentity = true;
		} else {
			this.isIdentity = false;
		}
		
		
		this.mode = mode;
	}
	
	/**
	 * Shared by every VertexRotator; each call fills, rotates and copies it back before returning.
	 */
	static Vec2 scratch = new Vec2();
	
	// mode selects the plane: 0 = x/y, 1 = y/z, 2 = x/z
	public final void applyForward(final Vec3 v) {
    	if (isIdentity) return;
    	// Any mode other than 0, 1 or 2 leaves v unchanged.
    	switch (mode) {
    	case 0:
    		scratch.set(v.x,v.y);
    		rotation.transform(scratch);
    		v.x = scratch.u;
    		v.y = scratch.v;		
    		break;
    	case 1:
    		scratch.set(v.y,v.z);
    		rotation.transform(scratch);
    		v.y = scratch.u;
    		v.z = scratch.v;					
    		break;
    	case 2:
    		scratch.set(v.x,v.z);
    		rotation.transform(scratch);
    		v.x = scratch.u;
    		v.z = scratch.v;    		
    		break;
    	}
	}
	
	public final void applyToDirection(final Vec3 v) {
    	// Uses the same rules as applyForward but calls transformDirection.
    	if (isIdentity) return;
    	switch (mode) {
    	case 0:
    		scratch.set(v.x,v.y);
    		rotation.transformDirection(scratch);
    		v.x = scratch.u;
    		v.y = scratch.v;		
    		break;
    	case 1:
    		scratch.set(v.y,v.z);
    		rotation.transformDirection(scratch);
    		v.y = scratch.u;
    		v.z = scratch.v;					
    		break;
    	case 2:
    		scratch.set(v.x,v.z);
    		rotation.transformDirection(scratch);
    		v.x = scratch.u;
    		v.z = scratch.v;    		
    		break;
    	}		
	}
}
