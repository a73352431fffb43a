/*
 * Mutable 3D float vector whose methods write results into the receiver or an argument, so
 * instances are reused rather than allocated per operation; clamping helpers bound components, and
 * sortComponentwise turns two corners into min and max corners.
 */
package com.bravalix.smoothfull.geometry2;

import android.util.FloatMath;

public final class Vec3 {

	/**
	 * Shared instances: calling a mutator such as set or scale on one changes it for every user.
	 */
	public static Vec3 ZERO = new Vec3(0f,0f,0f);
    public static Vec3 ONE = new Vec3(1f,1f,1f);

    public static Vec3 UNIT_X = new Vec3(1f,0f,0f);
    public static Vec3 UNIT_Y = new Vec3(0f,1f,0f);
    public static Vec3 UNIT_Z = new Vec3(0f,0f,1f);

    public static Vec3 NEG_UNIT_X = new Vec3(-1f,0f,0f);
    public static Vec3 NEG_UNIT_Y = new Vec3(0f,-1f,0f);
    public static Vec3 NEG_UNIT_Z = new Vec3(0f,0f,-1f);

    public float x;
	public float y;
	public float z;
    
    public Vec3() {}
    
	public Vec3(final float x, final float y, final float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public final void set(final float x, final float y, final float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public final void set(final Vec3 v) {
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}
	
	public final void add(final float x, final float y, final float z) {
		this.x += x;
		this.y += y;
		this.z += z;
	}
	
	public final void setZero() {
		this.x = 0f;
		this.y = 0f;
		this.z = 0f;
	}
	
	/**
	 * Raises each component to v1's, then lowers it to v2's; if v1 exceeds v2 on an axis, v2 wins,
	 * e.g. x=0 with bounds 5 and 3 ends at 3.
	 */
	public final void clamp(final Vec3 v1, final Vec3 v2) {
		if (this.x < v1.x) this.x = v1.x;
		if (this.y < v1.y) this.y = v1.y;
		if (this.z < v1.z) this.z = v1.z;
		
		if (this.x > v2.x) this.x = v2.x;
		if (this.y > v2.y) this.y = v2.y;
		if (this.z > v2.z) this.z = v2.z;		
	}
		
	/**
	 * Keeps each component within [0.001, 0.999], e.g. 1.2 becomes 0.999 and -3 becomes 0.001.
	 */
	public final void clampExclusive() {
		if (this.x < 0.001f) this.x = 0.001f;
		if (this.y < 0.001f) this.y = 0.001f;
		if (this.z < 0.001f) this.z = 0.001f;
		
		if (this.x > 0.999f) this.x = 0.999f;
		if (this.y > 0.999f) this.y = 0.999f;
		if (this.z > 0.999f) this.z = 0.999f;		
	}
	
	public final void clamp01() {
		if (this.x < 0f) this.x = 0f;
		if (this.y < 0f) this.y = 0f;
		if (this.z < 0f) this.z = 0f;
		
		if (this.x > 1f) this.x = 1f;
		if (this.y > 1f) this.y = 1f;
		if (this.z > 1f) this.z = 1f;		
	}	
	
	public static void addScaled(final Vec3 acc, final float scale, final Vec3 toAdd) {
		acc.x+=scale*toAdd.x;
		acc.y+=scale*toAdd.y;
		acc.z+=scale*toAdd.z;		
	}
	
	
	public final void setToSum(final Vec3 a, final Vec3 b) {
		this.x = a.x + b.x;
		this.y = a.y + b.y;
		this.z = a.z + b.z;
	}
	
	public final void setToDifference(final Vec3 a, final Vec3 b) {
		this.x = a.x - b.x;
		this.y = a.y - b.y;
		this.z = a.z - b.z;
	}
	
	/**
	 * The receiver must not be v1 or v2: x is written before the y and z lines read the x
	 * components.
	 */
	public final void setToCross(final Vec3 v1, final Vec3 v2) {
		this.x = v1.y * v2.z - v1.z * v2.y;
		this.y = v1.z * v2.x - v1.x * v2.z;
		this.z = v1.x * v2.y - v1.y * v2.x;		
	}
	
	public final float length() {
		return FloatMath.sqrt(x*x+y*y+z*z);
	}
	
	public final float lengthSquared() {
		return x*x+y*y+z*z;
	}
	
	/**
	 * A zero-length vector gives 1/0 = infinity here, and 0 times infinity makes every component
	 * NaN.
	 */
	public final void normalize() {
		final float len = length();
		final float s = 1f/len;
		x*=s;
		y*=s;
		z*=s;
	}

	 public final float dot(final Vec3 v) {
	    return x * v.x + y * v.y + z * v.z;
	 }
	 
	 public final void scale(final float s) {
		 x*=s;
		 y*=s;
		 z*=s;
	 }
	 
	 /**
	  * Swaps per axis so p ends with the minima and q with the maxima, e.g. p=(3,1,2), q=(0,4,2)
	  * become (0,1,2) and (3,4,2).
	  */
	 public static void sortComponentwise(final Vec3 p, final Vec3 q) {
			if (p.x > q.x) {
				final float tmp = p.x;
				p.x = q.x;
				q.x = tmp;
			}
			if (p.y > q.y) {
				final float tmp = p.y;
				p.y = q.y;
				q.y = tmp;			
			}
			if (p.z > q.z) {
				final float tmp = p.z;
				p.z = q.z;
				q.z = tmp;					
			}
	 }
	 
	 
     static Vec3 temp = new Vec3();
     static Vec2 tempUv = new Vec2();

}
