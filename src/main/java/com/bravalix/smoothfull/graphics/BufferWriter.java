package com.bravalix.smoothfull.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A direct float buffer in native byte order, as the graphics driver reads it, written at a
 * position set by seek.
 */
public final class BufferWriter {
	private final FloatBuffer floats;

	public BufferWriter(final int count) {
		// Four bytes per float.
		this.floats = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * The position counts floats, not bytes; the next write starts there.
	 */
	public final void seek(final int position) {
		this.floats.position(position);
	}

	/**
	 * Advances the position by values.length; it throws if fewer floats than that remain.
	 */
	public final void writeFloats(final float[] values) {
		this.floats.put(values);
	}

	/** A view from the current position to the end. */
	public final FloatBuffer sliceFloats() {
		return this.floats.slice();
	}
}
