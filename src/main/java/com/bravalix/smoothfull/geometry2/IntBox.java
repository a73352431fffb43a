package com.bravalix.smoothfull.geometry2;

//simple wrapper for int values
//use case is to pass integers by reference
public final class IntBox {
	/**
	 * This is a public mutable field, so changes are seen through every reference to the box.
	 */
	public int value=0;
	
	public IntBox(final int value) {
		this.value=value;
	}
}
