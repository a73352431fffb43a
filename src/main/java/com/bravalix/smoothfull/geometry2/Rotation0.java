package com.bravalix.smoothfull.geometry2;

/**
 * The identity rotation: it keeps Rotation's transforms, which leave the vector unchanged.
 */
public final class Rotation0  extends Rotation {

	private static Rotation0 instance=null;
	
	/**
	 * Created on the first call, then the same shared instance is returned every time.
	 */
	public static Rotation0 getInstance() {
		if (instance == null) {
			instance = new Rotation0();
		}
		return instance;
	}	
}
