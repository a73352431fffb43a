package com.bravalix.smoothfull.page;

import static org.junit.Assert.assertEquals;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.LevelParser;
import com.bravalix.smoothfull.geometry.SurfacePoints;
import com.bravalix.smoothfull.geometry2.Vec3;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

/** A tile's geometry as the ball meets it: the surface height, its push and the rails' push. */
public class PageCurlTest {
	/**
	 * FLAT is 0.25 high everywhere; RAMP rises along y with height equal to y, so 0.5 at the
	 * middle.
	 */
	static final String FLAT = "0 1 1 1 0 0 1 0 0 0 0.25 0.25 0 0 0";
	static final String RAMP = "0 1 1 1 0 0 1 0 0 0 0 1 0 0 0";

	@Before
	public void settings() {
		// These settings are static and other tests change them, so each test sets them again.
		Settings2.ballRadius = 0.2f; // the ball's radius
		Settings2.railReach = 0.2f; // the rails' reach
		Settings2.surfaceMargin = 0.3f;
	}

	/** A street tile as LevelLoader makes it, with rails on the left and right as given. */
	static PageCurl tile(String slope, int left, int right) {
		SurfacePoints points = new SurfacePoints();
		points.pointsA = floats(slope);
		// The 8th and 9th values are the left and right rails' flags.
		points.pointsB = floats("1 0.5 1 1 0 0 0 " + left + " " + right + " 0 1 3 6 1 4 0 0");
		PageCurl tile = LevelParser.parse(points);
		// At cell 0, 0, 0, points with coordinates from 0 to 1 lie inside the tile.
		tile.setCell(0, 0, 0);
		return tile;
	}

	static ArrayList floats(String words) {
		ArrayList values = new ArrayList();
		for (String word : words.split(" ")) {
			values.add(Float.valueOf(word));
		}
		return values;
	}

	static void assertVec(float x, float y, float z, Vec3 v) {
		assertEquals("x", x, v.x, 1e-4f);
		assertEquals("y", y, v.y, 1e-4f);
		assertEquals("z", z, v.z, 1e-4f);
	}

	@Test
	public void surfacePushesTheBallOutAlongItsNormal() {
		PageCurl flat = tile(FLAT, 1, 1);
		assertEquals(0.25f, flat.depthAt(new Vec3(0.5f, 0.5f, 0f)), 1e-6f);
		// The ball's centre 0.1 above the street is pushed up to a radius above it; far above, not.
		assertVec(0f, 0f, 0.1f, flat.projectPointWithOffset(new Vec3(0.5f, 0.5f, 0.35f), 0.2f));
		assertVec(0f, 0f, 0f, flat.projectPointWithOffset(new Vec3(0.5f, 0.5f, 0.6f), 0.2f));

		PageCurl ramp = tile(RAMP, 1, 1);
		assertEquals(0.5f, ramp.depthAt(new Vec3(0.5f, 0.5f, 0f)), 1e-6f);
		// 0.1 along the ramp's normal (0, -1, 1) / sqrt 2 it is pushed out another 0.1 along it.
		float d = 0.1f / (float) Math.sqrt(2);
		assertVec(0f, -d, d, ramp.projectPointWithOffset(new Vec3(0.5f, 0.5f - d, 0.5f + d), 0.2f));
	}

	@Test
	public void railsPushTheBallBackOntoTheStreet() {
		PageCurl both = tile(FLAT, 1, 1);
		// x 0.05 lies 0.05 inside either edge, and the push is the reach 0.2 less that, 0.15, away
		// from the rail.
		assertVec(0.15f, 0f, 0f, both.pageModel.findSurfaceHit(new Vec3(0.05f, 0.5f, 0.3f)));
		assertVec(-0.15f, 0f, 0f, both.pageModel.findSurfaceHit(new Vec3(0.95f, 0.5f, 0.3f)));
		// Out of the rails' reach: mid street, or above the band over the surface.
		assertVec(0f, 0f, 0f, both.pageModel.findSurfaceHit(new Vec3(0.5f, 0.5f, 0.3f)));
		// z 0.6 is 0.35 above the 0.25 surface, past the 0.3 margin; z 0.3 is only 0.05 above and
		// inside it.
		assertVec(0f, 0f, 0f, both.pageModel.findSurfaceHit(new Vec3(0.05f, 0.5f, 0.6f)));

		PageCurl leftOnly = tile(FLAT, 1, 0);
		assertVec(0.15f, 0f, 0f, leftOnly.pageModel.findSurfaceHit(new Vec3(0.05f, 0.5f, 0.3f)));
		// Without a right rail, a point near the right edge gets no push.
		assertVec(0f, 0f, 0f, leftOnly.pageModel.findSurfaceHit(new Vec3(0.95f, 0.5f, 0.3f)));
	}
}
