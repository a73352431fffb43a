package com.bravalix.smoothfull.ribbon;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.Vec3;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A recorded run (an avatar): the ball's position at every frame of the race clock. The raw
 * resource holds the frame count, then x, y, z per frame, then the count of split times and the
 * split times themselves.
 */
public final class TrailBuffer
{
	/**
	 * Before any read this is one frame at the origin, so pointAt has a point to return.
	 */
	float[] points = new float[3];
	int frames = 1;

	public final void read(DataInputStream input, IntHistory splits)
	{
		// Cleared first, so splits of an earlier trail never mix with those of this one.
		splits.clear();
		try {
			frames = input.readInt();
			// Three floats per frame, in x, y, z order: 100 frames take 300 floats.
			points = new float[frames * 3];
			for (int i = 0; i < points.length; i++) {
				points[i] = input.readFloat();
			}
			// The count comes first and the loop counts it down, so a count of zero or less adds
			// no split.
			for (int i = input.readInt(); i > 0; i--) {
				splits.values.add(Integer.valueOf(input.readInt()));
			}
			// The stream is closed here on success, so a caller cannot read further from it.
			input.close();
		} catch (IOException e) {
			Settings2.log("Trail Read Problems!");
			e.printStackTrace();
		}
	}

	/** Position at a frame, clamped to the recorded run. */
	final void pointAt(int frame, Vec3 out)
	{
		// Frames before the start give the first point and frames past the end give the last one.
		// For example, with 100 frames, frame -8 reads index 0 and frame 120 reads index 297.
		int i = Math.max(0, Math.min(frame, frames - 1)) * 3;
		out.set(points[i], points[i + 1], points[i + 2]);
	}
}
