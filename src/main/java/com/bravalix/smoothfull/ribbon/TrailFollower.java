package com.bravalix.smoothfull.ribbon;

import com.bravalix.smoothfull.geometry2.Vec3;

/**
 * Follows a recorded trail and keeps the last points it passed: point 0 is where it is now,
 * point i lies i steps back along the trail. The title camera looks along these points.
 */
public final class TrailFollower
{
	static final int pointCount = 30;
	static final int spacing = 4;

	final Vec3[] points = new Vec3[pointCount];

	public TrailFollower()
	{
		for (int i = 0; i < pointCount; i++) {
			points[i] = new Vec3();
		}
	}

	/** Moves to the trail's position at the given frame, played at speed times the recording. */
	public final void update(TrailBuffer trail, int frame, float speed)
	{
		int at = (int)(frame * speed) % trail.frames;
		for (int i = 0; i < pointCount; i++) {
			trail.pointAt(at - i * spacing, points[i]);
		}
	}

	public final Vec3 getPoint(int i)
	{
		return points[i];
	}
}
