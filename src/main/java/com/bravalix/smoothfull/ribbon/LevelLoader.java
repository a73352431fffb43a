package com.bravalix.smoothfull.ribbon;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.ChunkMesh;
import com.bravalix.smoothfull.geometry.Level;
import com.bravalix.smoothfull.geometry.LevelParser;
import com.bravalix.smoothfull.geometry.Surface;
import com.bravalix.smoothfull.geometry.SurfacePoints;
import com.bravalix.smoothfull.page.PageCurl;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a level file into a GameLoop, and the int lists of the "highscores" file. A level file is
 * text, one record a line, values split by blanks; '#' starts a comment:
 * <pre>
 * full v0 .. v42          Settings2 row read with fullMode set
 * view v0 .. v28          Settings2 row read with fullMode cleared
 * effects v0 .. v27       TileEffects row
 * surface type v1 .. v14  one Surface (1 box, 2 cylinder, 3 plane), Surface.load's values
 * tile x y z | a0 .. a14 | b0 .. b16 | c0 ..   one tile at a grid cell: slope, curl shape, effects
 * </pre>
 */
public final class LevelLoader
{
	public static void load(InputStream stream, GameLoop scene)
	{
		ArrayList surfaces = new ArrayList();
		ArrayList tiles = new ArrayList();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Strips the comment, then splits on '|' and its blanks; "tile 1 2 3 | 0 1 | 2"
				// gives three parts.
				String[] parts = line.split("#", -1)[0].trim().split("\\s*\\|\\s*");
				String[] head = parts[0].split("\\s+");
				// Blank and comment-only lines match no keyword and are skipped.
				ArrayList values = floats(head, 1);
				if (head[0].equals("full") || head[0].equals("view")) {
					// fullMode tells Settings2.load which row layout to read; it is set back to
					// true afterwards, so a view row affects only its own load.
					Settings2.fullMode = head[0].equals("full");
					new Settings2().load(values);
					Settings2.fullMode = true;
				} else if (head[0].equals("effects")) {
					new TileEffects().load(values);
				} else if (head[0].equals("surface")) {
					// The first value is the surface type, and load still gets the whole list,
					// type included.
					Surface surface = Surface.create(Surface.firstValueAsInt(values));
					surface.load(values);
					surfaces.add(surface);
				} else if (head[0].equals("tile")) {
					SurfacePoints points = new SurfacePoints();
					points.pointsA = floats(parts[1].split("\\s+"), 0);
					points.pointsB = floats(parts[2].split("\\s+"), 0);
					// The effects part may be left off, and the tile then gets an empty effects
					// list.
					points.pointsC = parts.length > 3 ? floats(parts[3].split("\\s+"), 0) : new ArrayList();
					PageCurl tile = LevelParser.parse(points);
					// Coordinates are read as Float and truncated to int; for example, 2.7 becomes
					// 2.
					tile.setCell((int)(float)(Float)values.get(0), (int)(float)(Float)values.get(1), (int)(float)(Float)values.get(2));
					tiles.add(tile);
				}
			}
			reader.close();
		} catch (IOException e) {
			// After a read error the level is still built from the lines read so far.
			Settings2.log("Level Read Problems!");
			e.printStackTrace();
		}
		// The grid takes its size from the Settings2 row, so the level is built after reading.
		scene.level = new Level(scene.ball);
		ChunkMesh grid = scene.level.grid;
		grid.occupants.addAll(surfaces);
		for (int i = 0; i < tiles.size(); i++) {
			PageCurl tile = (PageCurl)tiles.get(i);
			// Tile coordinates must lie inside the grid; a tile outside it throws here.
			grid.voxels[tile.gridX][tile.gridY][tile.gridZ] = tile;
		}
		// Runs after all tiles and surfaces are in place, so the derived data covers the whole
		// level.
		grid.rebuild();
	}

	private static ArrayList floats(String[] words, int from)
	{
		ArrayList values = new ArrayList();
		for (int i = from; i < words.length; i++) {
			if (words[i].length() > 0) {
				// A word that is not a number throws NumberFormatException, which is unchecked and
				// not caught by load.
				values.add(Float.valueOf(words[i]));
			}
		}
		return values;
	}

	/** Reads one int; -1 when the stream fails. */
	public static int readInt(DataInputStream input)
	{
		try {
			return input.readInt();
		} catch (IOException e) {
			Settings2.log("Integer Read Problems!");
			e.printStackTrace();
			// Returning -1 means that, read as a count by readInts, it reads nothing.
			return -1;
		}
	}

	/** Reads a count, then that many ints into list. */
	public static void readInts(DataInputStream input, ArrayList list)
	{
		// A zero or negative count reads nothing.
		for (int i = readInt(input); i > 0; i--) {
			list.add(Integer.valueOf(readInt(input)));
		}
	}

	/** Writes the list's size, then its ints. */
	public static void writeInts(DataOutputStream output, ArrayList list)
	{
		try {
			// The layout readInts expects: the count, then the values, each a 4-byte big-endian
			// int.
			output.writeInt(list.size());
			for (int i = 0; i < list.size(); i++) {
				output.writeInt(((Integer)list.get(i)).intValue());
			}
		} catch (IOException e) {
			Settings2.log("Integer Write Problems!");
			e.printStackTrace();
		}
	}
}
