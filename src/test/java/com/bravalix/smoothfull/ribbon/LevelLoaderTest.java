package com.bravalix.smoothfull.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.BoundingBox;
import com.bravalix.smoothfull.geometry.ChunkMesh;
import com.bravalix.smoothfull.geometry.Surface;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.mesh.CylinderShape;
import com.bravalix.smoothfull.mesh.StreetMesh;
import com.bravalix.smoothfull.page.PageCurl;
import com.bravalix.smoothfull.slope.CircularProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * LevelLoader.load reads a level text into a GameLoop, whose grid builds and lights the records'
 * geometry; TrailBuffer.read reads an avatar run.
 */
public class LevelLoaderTest {
	static final String STREET = " | 1 0.5 1 1 0 0 0 1 1 0 1 3 6 1 4 0 0";
	/**
	 * Settings rows come first and a blank line ends them; ROWS cuts there. Lines starting with
	 * "#" are skipped.
	 */
	static final String LEVEL = "# a small level\n"
			+ "full 4 5 3 61 0.01 40 10 8888 1.5 0.1 0 0 0.01 2 1 -0.2 0.98 4 -0.79 0.2 -1 8 0.2 -0.79 0.01 8 0.2 -0.79 0.25 0.1 0.02 38 6 4 0.3 0.7 0.98 0.005 0.01 3 60 0.1 0.9\n"
			+ "view 3 0.01 5 0.005 2 3 30 0.055 5 5 0.6 400 16 25 0.18 0.21 1 0 0.99 0.3 0.7 0.5 10 0 0 0.1 0 0.5 0.4\n"
			+ "\n"
			+ "effects 5 1 800 2.5 -0.1 0.2 800 2 0 2 0.01 30 -1 0.5 2 0.6 4 5 6 8 9 0.5 0.3 0 1 12 1 0.45 # last: ringRadius\n"
			+ "surface 1 1.85 3.5 1.2 0.15 0.15 0.4 0 0 1 0 7 1 1 1\n"
			+ "tile 1 1 1 | 0 1 1 1 0 0 1 0 0 0 0 0 0 0 101" + STREET + "\n"
			+ "tile 1 2 1 | 0 1 1 1 0 0 1 0 0 0 0 0 0 0 99" + STREET + " | 0 0 0 0 1 0 0.08 0 0 0 0\n"
			+ "tile 2 3 2 | 1 1 1 1 0 0 1 0 0 0 0 0 0 0 100 | 0 0.49 1 1 0 0 180 0 1 0 1 6 6 0 4 0 0\n";

	/** The settings rows of LEVEL, without its effects, surface and tiles. */
	static final String ROWS = LEVEL.substring(0, LEVEL.indexOf("\n\n")) + "\n";

	/** Loads a level text as the app does. */
	static GameLoop load(String level) throws Exception {
		// Switched on before loading, so the later assertion shows the loader leaves full mode on.
		Settings2.fullMode = true;
		GameLoop scene = new GameLoop();
		LevelLoader.load(new ByteArrayInputStream(level.getBytes("UTF-8")), scene);
		return scene;
	}

	/** A field of the scene's grid that only the grid itself reads. */
	static Object grid(GameLoop scene, String name) throws Exception {
		// Read through reflection, since the field is private to the grid.
		Field field = ChunkMesh.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(scene.level.grid);
	}

	@Test
	public void loadsTheRecordsIntoTheGrid() throws Exception {
		GameLoop scene = load(LEVEL);

		// The full row and the view row land in their own blocks; full mode is back on after.
		assertEquals(4, Settings2.gridX);
		// Each value checks a row's position: 61 is the 4th value of the full row, 0.9 its last, 3
		// and 0.4 the first and last of the view row.
		assertEquals(61f, Settings2.cameraFov, 0f);
		assertEquals(0.9f, Settings2.zoomMax, 0f);
		assertEquals(3, Settings2.quality);
		assertEquals(0.4f, Settings2.colorMix, 0f);
		assertTrue(Settings2.fullMode);
		assertEquals(5f, TileEffects.boostForce, 0f);
		// The effects row ends in a "#" comment, and the value just before it is still read.
		assertEquals(0.45f, TileEffects.ringRadius, 0f);

		// The grid is sized by the full row, holds the surface and the tiles at their cells.
		ChunkMesh grid = scene.level.grid;
		assertEquals(Arrays.asList(4, 5, 3), Arrays.asList(grid.sizeX, grid.sizeY, grid.sizeZ));
		assertEquals(1, grid.occupants.size());
		Surface box = (Surface) grid.occupants.get(0);
		assertTrue(box instanceof BoundingBox);
		assertEquals(3.5f, box.origin.y, 0f);
		// The box origin at (1.85, 3.5, 1.2) falls into cell 1, 3, 1.
		assertTrue(grid.cellGrid.cells[1][3][1].contains(box));
		PageCurl checkpoint = grid.voxels[1][2][1];
		assertEquals(Arrays.asList(1, 2, 1), Arrays.asList(checkpoint.gridX, checkpoint.gridY, checkpoint.gridZ));
		// rebuild() numbers the checkpoints (99) from 1000 on.
		assertEquals(1000, checkpoint.pageModel.actionCode);
		assertTrue(checkpoint.shape instanceof StreetMesh);
		assertTrue(checkpoint.pageState.hasProfiles());
		PageCurl finish = grid.voxels[2][3][2];
		assertEquals(100, finish.pageModel.actionCode);
		assertTrue(finish.pageModel instanceof CircularProfile);
		assertTrue(finish.shape instanceof CylinderShape);
		// The start code 101 is kept as it is.
		assertEquals(101, grid.voxels[1][1][1].pageModel.actionCode);

		// rebuild() took the bounds of the occupied cells.
		assertEquals(Arrays.asList(1, 2, 1, 3, 1, 2),
				Arrays.asList(grid.minX, grid.maxX, grid.minY, grid.maxY, grid.minZ, grid.maxZ));
	}

	@Test
	public void theFirstStartTileSetsTheRounds() throws Exception {
		// In the grid's order the 102 at 0 1 1 comes before the 101 at 1 1 1: two rounds it is.
		load(LEVEL + "tile 0 1 1 | 0 1 1 1 0 0 1 0 0 0 0 0 0 0 102" + STREET + "\n");
		assertEquals(2, TileEffects.roundCount);
	}

	@Test
	public void aPlaneProfileRaisesTheStreetOntoItsPlane() throws Exception {
		// The plane through (0.5, 0, 0.3) with normal (1, 0, 1) has height 0.6 at x 0.2, over a
		// street 0.25 high.
		GameLoop scene = load(ROWS + "tile 1 1 1 | 0 1 1 1 0 0 1 0 0 0 0.25 0.25 0 0 0" + STREET
				+ " | 3 0.5 0 0.3 1 0 1 0 0 0 0\n");
		// The plane z = 0.3 - (x - 0.5) is 0.6 at x 0.2; added to the street's 0.25, that gives
		// 0.85.
		assertEquals(0.85f, scene.level.grid.voxels[1][1][1].depthAt(new Vec3(0.2f, 0.5f, 0f)), 1e-5f);
	}

	@Test
	public void aDiagonalPlaneSurfaceLiesInItsPlane() {
		Surface plane = Surface.create(3);
		ArrayList values = new ArrayList();
		for (String word : "3 2 2 2 1 1 0 1 1 1 1 1 2 2 0".split(" ")) {
			values.add(Float.valueOf(word));
		}
		plane.load(values);
		ArrayList vertices = new ArrayList();
		plane.build(vertices, new ArrayList(), new ArrayList(), new IntBox(0));
		// Four quads, each with 4 corners of 3 floats.
		assertEquals(2 * 2 * 4 * 3, vertices.size());
		// every corner p has (p - origin) . (1, 1, 1) = 0
		for (int i = 0; i < vertices.size(); i += 3) {
			// With origin (2, 2, 2), (p - origin) · (1, 1, 1) = 0 means x + y + z = 6.
			assertEquals(6f, (Float) vertices.get(i) + (Float) vertices.get(i + 1) + (Float) vertices.get(i + 2), 1e-4f);
		}
	}

	@Test
	public void indicesThatFillTwoChunksExactlyMakeTwoChunks() throws Exception {
		// A plane of 115 by 83 quads has 57270 indices, twice the 28635 of a chunk.
		Settings2.showFps = false;
		Settings2.showGrid = false;
		// 115 × 83 = 9545 quads at 6 indices each is 57270, so no third, empty chunk may appear.
		GameLoop scene = load(ROWS + "surface 3 2 2 1 2 2 0 0 0 1 1 1 115 83 0\n");
		assertEquals(2, grid(scene, "bufferCount"));
	}

	@Test
	public void hiQualityLightingKeepsAStreetUnderOpenSkyFullyLit() throws Exception {
		// The view row gives each vertex room for 3 neighbours, fewer than a street's vertices find.
		Settings2.showFps = true;
		Settings2.showGrid = true;
		// The spaces on both sides tie the replacement to the view row's "0.6 400 16"; the full
		// row has no such run.
		GameLoop scene = load(ROWS.replace(" 0.6 400 16 ", " 0.6 4 16 ")
				+ "tile 1 1 1 | 0 1 1 1 0 0 1 0 0 0 0 0 0 0 0" + STREET + "\n");
		float[] values = (float[]) grid(scene, "occlusion");
		assertTrue(values.length > 0);
		for (float value : values) {
			// An occlusion value of 1 means fully lit, and it must hold for every vertex.
			assertEquals(1f, value, 1e-5f);
		}
	}

	@Test
	public void readsAnAvatarRun() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The layout is a point count, then 3 floats per point, then a split count and the splits.
		out.writeInt(2);
		for (float f : new float[] {1, 2, 3, 4, 5, 6}) {
			out.writeFloat(f);
		}
		out.writeInt(2);
		out.writeInt(30);
		out.writeInt(57);
		IntHistory splits = new IntHistory();
		// The 999 already in the list must be gone after reading.
		splits.values.add(Integer.valueOf(999));
		TrailBuffer run = new TrailBuffer();
		run.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), splits);

		assertEquals(Arrays.asList(30, 57), splits.values);
		assertEquals(57, splits.last());
		Vec3 at = new Vec3();
		run.pointAt(1, at);
		assertEquals(Arrays.asList(4f, 5f, 6f), Arrays.asList(at.x, at.y, at.z));
		// Frames past either end of the run hold its first or last position.
		run.pointAt(-3, at);
		assertEquals(1f, at.x, 0f);
		run.pointAt(50, at);
		assertEquals(6f, at.z, 0f);
	}
}
