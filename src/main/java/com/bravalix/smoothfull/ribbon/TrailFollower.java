package com.bravalix.smoothfull.ribbon;

import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.BufferWriter;
import com.bravalix.smoothfull.graphics.Color2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Follows a recorded trail and keeps the last points it passed: point 0 is where it is now,
 * point i lies i steps back along the trail. The title camera looks along these points.
 */
public final class TrailFollower
{
	/**
	 * Thirty points four frames apart reach 116 frames behind the current one.
	 */
	static final int pointCount = 30;
	static final int spacing = 4;

	final Vec3[] points = new Vec3[pointCount];
	final float[] line = new float[pointCount * 3];
	final float[] shades = new float[pointCount * 4];
	final BufferWriter lineBuffer = new BufferWriter(pointCount * 3);
	final BufferWriter shadeBuffer = new BufferWriter(pointCount * 4);
	/**
	 * Indices 0 to 29 as shorts in a direct, native-order buffer, the form GL reads index arrays
	 * in.
	 */
	final ShortBuffer order = ByteBuffer.allocateDirect(pointCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();

	public TrailFollower()
	{
		for (int i = 0; i < pointCount; i++) {
			points[i] = new Vec3();
			order.put((short)i);
		}
		// Rewound after filling, so a draw reads the indices from the first one.
		order.position(0);
	}

	/** Moves to the trail's position at the given frame, played at speed times the recording. */
	public final void update(TrailBuffer trail, int frame, float speed)
	{
		// The played frame wraps around the run: frame 250 at speed 0.5 gives 125 % 100 = 25 for a
		// 100-frame trail. The points behind are clamped rather than wrapped, so early in each lap
		// they gather at frame 0. For example, at frame 25, point 7 asks for frame -3 and gets
		// frame 0.
		int at = (int)(frame * speed) % trail.frames;
		for (int i = 0; i < pointCount; i++) {
			trail.pointAt(at - i * spacing, points[i]);
		}
	}

	public final Vec3 getPoint(int i)
	{
		return points[i];
	}

	/** Draws the points as a ribbon of the run in the given colour, fading towards its end. */
	public final void draw(Color2 colour)
	{
		for (int i = 0; i < pointCount; i++) {
			line[i * 3] = points[i].x;
			line[i * 3 + 1] = points[i].y;
			line[i * 3 + 2] = points[i].z;
			shades[i * 4] = colour.red;
			shades[i * 4 + 1] = colour.green;
			shades[i * 4 + 2] = colour.blue;
			// Alpha falls from 1 at point 0 to 1 - 29/30, about 0.03, at the last point, and never
			// reaches 0.
			shades[i * 4 + 3] = 1.0f - i / (float)pointCount;
		}
		lineBuffer.seek(0);
		lineBuffer.writeFloats(line);
		lineBuffer.seek(0);
		shadeBuffer.seek(0);
		shadeBuffer.writeFloats(shades);
		shadeBuffer.seek(0);
		// Both arrays are enabled only around this draw, so later draws do not pick up these
		// vertex and colour arrays.
		Renderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		Renderer.gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		Renderer.drawColored(lineBuffer.sliceFloats(), shadeBuffer.sliceFloats(), order);
		Renderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		Renderer.gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
}
