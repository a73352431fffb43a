/*
 * Turns a level's action tiles into effects. While the level is built, configureTile runs once per
 * tile: it colours the tile, numbers checkpoints, records start and teleport positions and appends
 * marker geometry to static buffers that collectGeometry later drains into the caller's mesh
 * lists. During play, applyAction takes a tile's code and changes the ball or the shared Settings2
 * values, and tick counts down timed effects and restores the values the constructor captured.
 * allocateFlags must run after every configureTile call and before reset or applyAction, because
 * checkpointCount only grows during configuration.
 */
package com.bravalix.smoothfull.ribbon;

import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.ChunkMesh;
import com.bravalix.smoothfull.geometry.Loadable;
import com.bravalix.smoothfull.geometry2.IntBox;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.Color2;
import com.bravalix.smoothfull.graphics.ColorPalette;
import com.bravalix.smoothfull.graphics.TextureRegion;
import com.bravalix.smoothfull.graphics.ThemeColor;
import com.bravalix.smoothfull.menu.MessageSender;
import com.bravalix.smoothfull.page.PageCurl;
import com.bravalix.smoothfull.page.PageVertex;

import java.util.ArrayList;

public final class TileEffects extends Loadable
{
	/**
	 * Laps still to go: reset copies roundCount in, each qualifying start-tile crossing lowers it
	 * by one, and the finish counts only at 1 or below.
	 */
	public static int stage;
	/**
	 * Frames left for the bounce and fog effects; tick lowers each per call, restores the
	 * originals on the step that reaches 0, and then leaves the timer at -1.
	 */
	public static int bounceTimer;
	public static int fogTimer;

	/**
	 * Marker geometry buffers shared by every instance: three boxed floats per vertex in vertices,
	 * local vertex numbers starting at 0 in indices, and one PageVertex per vertex in faces, so
	 * faces.size() stays vertices.size()/3.
	 */
	static ArrayList vertices = new ArrayList();
	static ArrayList indices = new ArrayList();
	static ArrayList faces = new ArrayList();
	/**
	 * Tuning values; the static block gives defaults and load overwrites them from level data.
	 */
	public static float boostForce;
	public static float brakeForce;
	public static int bounceTime;
	public static float bounceHeight;
	public static float bounceDip;
	public static float bounceRebound;
	public static int fogTime;
	public static int fogMode;
	public static float fogStart;
	public static float fogEnd;
	public static float fogDensity;

	public static int animFrames;
	public static float reverseScale;
	public static float halfScale;
	public static float doubleScale;
	public static float markerAlpha;
	public static int highlightA;
	public static int highlightB;
	public static int highlightC;
	public static int greenColor;
	public static int redColor;

	public static float markerSizeA;
	public static float markerSizeB;

	public static float arrowStart;
	public static float arrowEnd;

	public static float ringRadius;
	public static float ringLength;

	public static int segmentCount;

	public static int roundCount;
	/**
	 * Spawn point and facing, written by configureTile for start tiles and by applyAction for
	 * checkpoints; each heading is the tile's local -y direction after its shape transform.
	 */
	public static Vec3 startPosition;
	public static Vec3 startHeading;
	public static Vec3 checkpointPosition;
	public static Vec3 checkpointHeading;

	/**
	 * Grid corners of the six teleport tiles, one per code from 20 to 25; applyAction sends each
	 * code to its partner's anchor, so code 20 lands on anchorB, set by tile 21.
	 */
	private static Vec3 anchorA;
	private static Vec3 anchorB;
	private static Vec3 anchorC;
	private static Vec3 anchorD;
	private static Vec3 anchorE;
	private static Vec3 anchorF;
	/**
	 * Scratch vectors reused by the builder methods, so their contents only hold until the next
	 * builder call.
	 */
	static Vec3 tmpPoint;
	static Vec3 edgeA;
	static Vec3 edgeB;
	static Vec3 upNormal;
	static Vec3 cornerA;
	static Vec3 cornerB;
	static Vec3 cornerC;
	static Vec3 cornerD;

	/**
	 * Checkpoints not yet passed in the current lap; reset and a start crossing refill it from
	 * checkpointCount.
	 */
	int pendingCheckpoints;

	/**
	 * One passed flag per checkpoint number, indexed by code minus 1000 and sized by
	 * allocateFlags.
	 */
	boolean[] flags;

	/**
	 * Distinct checkpoint numbers handed out so far; the next new one gets code 1000 plus this
	 * count.
	 */
	int checkpointCount;
	/**
	 * Copy of the FOG palette colour taken at construction, used to put it back after the fog
	 * effect blackens it.
	 */
	Color2 fogColor;
	/**
	 * Settings2 values captured at construction; effects and restoreDefaults return to these, so
	 * the object has to be created before any effect changes Settings2.
	 */
	float origGravityScale;
	float origGroundTurnRate;
	float origIceTurnDivisor;
	float origAirTurnRate;
	int origFogMode;
	float origFogStart;
	float origFogEnd;
	float origFogDensity;
	float origBounceHeight;
	float origBounceDip;
	float origBounceRebound;

	static
	{
		boostForce = 4f;
		brakeForce = 1f;
		bounceTime = 800;
		bounceHeight = 2.5f;
		bounceDip = -0.1f;
		bounceRebound = 0.2f;
		fogTime = 800;
		fogMode = 2;
		fogStart = 0f;
		fogEnd = 2f;
		fogDensity = 0.01f;

		animFrames = 30;
		reverseScale = -1f;
		halfScale = 0.5f;
		doubleScale = 2f;
		markerAlpha = 0.6f;
		highlightA = 4;
		highlightB = 5;
		highlightC = 6;
		// Palette indices looked up once here; load replaces them with values from the level.
		greenColor = ColorPalette.indexOf(ThemeColor.GREEN);
		redColor = ColorPalette.indexOf(ThemeColor.RED);

		markerSizeA = 0.5f;
		markerSizeB = 0.3f;

		arrowStart = 0f;
		arrowEnd = 1f;

		ringRadius = 0.5f;
		ringLength = 1f;

		segmentCount = 12;

		roundCount = 0;
		startPosition = new Vec3();
		startHeading = new Vec3();
		checkpointPosition = new Vec3();
		checkpointHeading = new Vec3();

		anchorA = new Vec3();
		anchorB = new Vec3();
		anchorC = new Vec3();
		anchorD = new Vec3();
		anchorE = new Vec3();
		anchorF = new Vec3();
		tmpPoint = new Vec3();
		edgeA = new Vec3();
		edgeB = new Vec3();
		upNormal = new Vec3(0f, 0f, 1f);
		cornerA = new Vec3();
		cornerB = new Vec3();
		cornerC = new Vec3();
		cornerD = new Vec3();
	}

	/**
	 * Snapshots the current Settings2 values and empties the shared buffers, so geometry from an
	 * earlier level is not collected again. With both timers at 0, the first tick moves them to -1
	 * without restoring anything.
	 */
	public TileEffects()
	{
		checkpointCount = 0;
		fogColor = new Color2(0f, 0f, 0f, 0f);
		fogColor.copyFrom(ColorPalette.colorOf(ThemeColor.FOG));
		origGravityScale = Settings2.gravityScale;
		origGroundTurnRate = Settings2.groundTurnRate;
		origIceTurnDivisor = Settings2.iceTurnDivisor;
		origAirTurnRate = Settings2.airTurnRate;
		origFogMode = Settings2.fogMode;
		origFogStart = Settings2.fogStart;
		origFogEnd = Settings2.fogEnd;
		origFogDensity = Settings2.fogDensity;
		origBounceHeight = Settings2.gravityStrength;
		origBounceDip = Settings2.tiltAngle;
		origBounceRebound = Settings2.ballRadius;
		bounceTimer = 0;
		fogTimer = 0;
		roundCount = 0;

		checkpointCount = 0;
		vertices.clear();
		indices.clear();
		faces.clear();
	}

	/**
	 * Appends one triangle as three unshared vertices, so the index list always runs first,
	 * first+1, first+2. The last six arguments are passed on in pairs to the three PageVertex
	 * objects. edgeA and edgeB are computed, but every vertex gets upNormal as its normal.
	 */
	private static void addTriangle(Vec3 point1, Vec3 point2, Vec3 point3, int colorIndex, int texture, float u1, float v1, float u2, float v2, float u3)
	{
		edgeA.setToDifference(point2, point1);
		edgeB.setToDifference(point3, point1);

		// Buffer-local index of the first new vertex, at three floats per vertex; 9 stored floats
		// give 3.
		int firstvertex = vertices.size() / 3;
		vertices.add(point1.x);
		vertices.add(point1.y);
		vertices.add(point1.z);
		vertices.add(point2.x);
		vertices.add(point2.y);
		vertices.add(point2.z);
		vertices.add(point3.x);
		vertices.add(point3.y);
		vertices.add(point3.z);

		indices.add(firstvertex);
		indices.add(firstvertex + 1);
		indices.add(firstvertex + 2);

		PageVertex vertex1 = new PageVertex(null, upNormal, colorIndex, 5, texture, u1, v1);
		PageVertex vertex2 = new PageVertex(null, upNormal, colorIndex, 5, texture, u2, v2);
		// The third vertex takes u3 with a fixed v of 0.
		PageVertex vertex3 = new PageVertex(null, upNormal, colorIndex, 5, texture, u3, 0f);

		faces.add(vertex1);
		faces.add(vertex2);
		faces.add(vertex3);
	}

	/**
	 * Builds a twisted half-turn ribbon over the tile. For segment i the offset turns by
	 * i/segments of pi, and one triangle runs from one side through the raised centre to the
	 * opposite side. With 12 segments, radius 0.5 and ringLength 1, segment 0 goes from local (1,
	 * 0.5) at surface depth, through the centre 1/12 higher, to (0, 0.5). Depth is sampled at
	 * untransformed tile-local points.
	 */
	private static void buildRing(PageCurl tile, int variant)
	{
		int segments = segmentCount;
		float spacing = ringLength;
		float radius = ringRadius;

		for (int i = 0; i < segments; i++)
		{
			// Angles run from 0 up to just under pi, since i never reaches segments.
			float angle = i / (float)segments * (float)Math.PI;

			float cos = (float)Math.cos(angle);
			float sin = (float)Math.sin(angle);
			float dx = radius * cos;
			float dy = radius * sin;

			float t = i / (float)segments;
			tmpPoint.set(0.5f + dx, 0.5f + dy, 0f);
			cornerA.set(0.5f + dx, 0.5f + dy, tile.depthAt(tmpPoint) + t * spacing);
			tmpPoint.set(0.5f, 0.5f, 0f);
			cornerB.set(0.5f, 0.5f, (i + 1) / (float)segments * spacing + tile.depthAt(tmpPoint));
			tmpPoint.set(0.5f - dx, 0.5f - dy, 0f);
			cornerC.set(0.5f - dx, 0.5f - dy, t * spacing + tile.depthAt(tmpPoint));
			// Shift from tile-local to world grid coordinates.
			cornerA.add(tile.gridX, tile.gridY, tile.gridZ);
			cornerB.add(tile.gridX, tile.gridY, tile.gridZ);
			cornerC.add(tile.gridX, tile.gridY, tile.gridZ);

			// The ring's colour argument comes from variant, not from the tile's own colour.
			int colorIndex = 4;
			// Variant 0 keeps colour index 4; 1 to 3 use the configurable highlight indices.
			if (variant == 1) colorIndex = highlightA;
			if (variant == 2) colorIndex = highlightB;
			if (variant == 3) colorIndex = highlightC;
			addTriangle(cornerA, cornerB, cornerC, colorIndex, TextureRegion.FARBVERLAUF_EINSEITIG.ordinal(), 0f, 0f, 0.5f, 1f, 0f);
		}
	}

	/**
	 * Stands a quad above the tile along its transformed local x axis at y 0.5. The lower edge
	 * sits spacing above the surface and the upper edge a further depth higher; with markerSizeA
	 * 0.5 and markerSizeB 0.3 the quad spans 0.5 to 0.8 above the surface. The triangles A-B-C and
	 * A-C-D share the diagonal A-C.
	 */
	private static void buildArrow(PageCurl tile, int colorIndex, int texture, float spacing, float depth)
	{
		tmpPoint.set(0f, 0.5f, 0f);
		// Depth is sampled at the transformed point, so each end of the quad follows the surface
		// under it.
		tile.shape.transformPoint(tmpPoint);
		cornerA.set(tmpPoint.x, tmpPoint.y, tile.depthAt(tmpPoint) + spacing);
		tmpPoint.set(1f, 0.5f, 0f);
		tile.shape.transformPoint(tmpPoint);
		cornerB.set(tmpPoint.x, tmpPoint.y, tile.depthAt(tmpPoint) + spacing);
		tmpPoint.set(1f, 0.5f, 0f);
		tile.shape.transformPoint(tmpPoint);
		cornerC.set(tmpPoint.x, tmpPoint.y, tile.depthAt(tmpPoint) + spacing + depth);
		tmpPoint.set(0f, 0.5f, 0f);
		tile.shape.transformPoint(tmpPoint);
		cornerD.set(tmpPoint.x, tmpPoint.y, tile.depthAt(tmpPoint) + spacing + depth);
		cornerA.add(tile.gridX, tile.gridY, tile.gridZ);
		cornerB.add(tile.gridX, tile.gridY, tile.gridZ);
		cornerC.add(tile.gridX, tile.gridY, tile.gridZ);
		cornerD.add(tile.gridX, tile.gridY, tile.gridZ);
		addTriangle(cornerA, cornerB, cornerC, colorIndex, texture, 1f, 1f, 0f, 1f, 0f);
		addTriangle(cornerA, cornerC, cornerD, colorIndex, texture, 1f, 1f, 0f, 0f, 1f);
	}

	/**
	 * Drains the shared buffers into the caller's lists. Each local index is rebased by
	 * start.value, and start.value then advances by the vertex count. For example, start.value 100
	 * with six buffered vertices turns indices 0 to 5 into 100 to 105 and leaves start.value at
	 * 106. The buffers are cleared afterwards, so a second call adds nothing.
	 */
	public static void collectGeometry(ArrayList vertices2, ArrayList indices2, ArrayList faces2, IntBox start)
	{
		int firstvertex = start.value;
		int s = vertices.size() / 3;
		for (int i = 0; i < s; i++)
		{
			int j = i * 3;
			vertices2.add(vertices.get(j));
			vertices2.add(vertices.get(j + 1));
			vertices2.add(vertices.get(j + 2));
			faces2.add(faces.get(i));
			firstvertex++;
		}

		s = indices.size();
		for (int i = 0; i < s; i++)
		{
			// The offset is the value read before the loop, not the advanced counter, matching the
			// buffer's 0-based numbering.
			indices2.add(((Integer)indices.get(i)).intValue() + start.value);
		}

		start.value = firstvertex;

		vertices.clear();
		indices.clear();
		faces.clear();
	}

	/**
	 * Marks every checkpoint as not passed; flags must already be allocated.
	 */
	public final void clearFlags()
	{
		for (int i = 0; i < flags.length; i++)
		{
			flags[i] = false;
		}
	}

	/**
	 * Applies one action code when the ball touches a tile. Checkpoint codes record a pass once
	 * per lap. Speed codes keep the direction and set the speed. Turn and gravity codes set
	 * Settings2 from the captured originals. Fog and bounce start timers for tick. Teleports move
	 * the ball to a partner anchor, and codes 100 to 103 drive the lap count.
	 */
	public final void applyAction(int code, BallController ball, IntHistory eventHistory)
	{
		// codes from 1000 upward are numbered checkpoints
		switch (code >= 1000 ? 99 : code)
		{
			case 99:
				// A repeated touch in the same lap is ignored, so pendingCheckpoints drops once
				// per checkpoint number, and tiles sharing a number count as one.
				if (flags[code - 1000] == false)
				{
					flags[code - 1000] = true;
					pendingCheckpoints--;
					eventHistory.add(9);
					MessageSender.sendMessage(9);

					PageCurl tile = ball.currentCell;
					if (tile != null)
					{
						// Local down direction and a respawn point 0.5 into the cell, raised by
						// the surface depth plus the current ballRadius.
						checkpointHeading.set(0f, -1f, 0f);
						tile.shape.transformDirection(checkpointHeading);

						Vec3 t = new Vec3(0.5f, 0.5f, 0f);
						checkpointPosition.set(tile.gridX + 0.5f, tile.gridY + 0.5f, tile.gridZ + tile.depthAt(t) + Settings2.ballRadius + 0f);
					}
				}
				break;
			case 1:
				// Normalising and then scaling keeps the direction while setting the speed
				// exactly; for code 2, a speed of 10 becomes boostForce.
				ball.velocity.normalize();
				ball.velocity.scale(Settings2.ballSpeed);
				break;
			case 2:
				ball.velocity.normalize();
				ball.velocity.scale(boostForce);
				MessageSender.sendMessage(20);
				break;
			case 3:
				ball.velocity.normalize();
				ball.velocity.scale(brakeForce);
				MessageSender.sendMessage(21);
				break;
			case 4:
				// Codes 4 and 5 restore or negate the turn values captured at construction. They
				// are absolute, so repeating either one is harmless.
				Settings2.groundTurnRate = origGroundTurnRate;
				Settings2.iceTurnDivisor = origIceTurnDivisor;
				Settings2.airTurnRate = origAirTurnRate;
				MessageSender.sendMessage(24);
				break;
			case 5:
				Settings2.groundTurnRate = -origGroundTurnRate;
				Settings2.iceTurnDivisor = -origIceTurnDivisor;
				Settings2.airTurnRate = -origAirTurnRate;
				MessageSender.sendMessage(23);
				break;
			case 11:
				// Fog takes the configured values and the FOG palette colour becomes black, with
				// the original kept in fogColor; Renderer.applyFog runs last so it sees all the
				// new values.
				Settings2.fogMode = fogMode;
				Settings2.fogEnd = fogEnd;
				Settings2.fogStart = fogStart;
				Settings2.fogDensity = fogDensity;
				fogTimer = fogTime;
				ColorPalette.colorOf(ThemeColor.FOG).copyFrom(ColorPalette.colorOf(ThemeColor.BLACK));
				MessageSender.sendMessage(15);
				Renderer.applyFog();
				break;
			case 13:
				// Bounce values go into gravityStrength, tiltAngle and ballRadius, and tick puts
				// the captured originals back after bounceTime ticks.
				Settings2.gravityStrength = bounceHeight;
				Settings2.tiltAngle = bounceDip;
				Settings2.ballRadius = bounceRebound;
				bounceTimer = bounceTime;
				break;
			case 6:
				// Gravity codes scale the captured original rather than the current value, so
				// repeating code 9 still gives exactly double.
				Settings2.gravityScale = origGravityScale;
				MessageSender.sendMessage(17);
				break;
			case 7:
				Settings2.gravityScale = origGravityScale * reverseScale;
				MessageSender.sendMessage(16);
				break;
			case 8:
				Settings2.gravityScale = origGravityScale * halfScale;
				MessageSender.sendMessage(19);
				break;
			case 9:
				Settings2.gravityScale = origGravityScale * doubleScale;
				MessageSender.sendMessage(18);
				break;
			case 20:
				// The ball keeps its offset and lands relative to the target tile's grid corner.
				ball.position.setToSum(anchorB, ball.offset);
				MessageSender.sendMessage(22);
				break;
			case 21:
				ball.position.setToSum(anchorA, ball.offset);
				MessageSender.sendMessage(22);
				break;
			case 22:
				ball.position.setToSum(anchorD, ball.offset);
				MessageSender.sendMessage(22);
				break;
			case 23:
				ball.position.setToSum(anchorC, ball.offset);
				MessageSender.sendMessage(22);
				break;
			case 24:
				ball.position.setToSum(anchorF, ball.offset);
				MessageSender.sendMessage(22);
				break;
			case 25:
				ball.position.setToSum(anchorE, ball.offset);
				MessageSender.sendMessage(22);
				break;
			case 100:
				// The finish counts only on the last lap, with every checkpoint passed.
				if (stage <= 1 && pendingCheckpoints == 0)
				{
					eventHistory.add(11);
					MessageSender.sendMessage(11);
				}
				break;
			case 101:
			case 102:
			case 103:
				// A start tile begins the next lap only when all checkpoints are passed and more
				// than one lap is left. For example, roundCount 3 with two checkpoints starts at
				// stage 3; after two full rounds and two start crossings stage is 1, and the
				// finish counts after the third round.
				if (stage > 1 && pendingCheckpoints == 0)
				{
					clearFlags();
					pendingCheckpoints = checkpointCount;
					stage--;
					MessageSender.sendMessage(10);
				}
				break;
		}
	}

	/**
	 * Prepares one tile during level building. The first switch picks a texture from the raw
	 * action code. The second colours the tile, records start, checkpoint and teleport data, and
	 * appends marker geometry. tcode is read first because the checkpoint branch rewrites
	 * actionCode; codes of 1000 and above go to that branch.
	 */
	public final void configureTile(PageCurl tile, ChunkMesh world)
	{
		// Every action tile starts green, and the branches below may recolour it.
		tile.pageModel.colorIndex = greenColor;

		int tcode = tile.pageModel.actionCode;
		switch (tile.pageModel.actionCode)
		{
			case 2:
				tile.shape.texture = TextureRegion.ACT_ARROW_UP.ordinal();
				break;
			case 3:
				tile.shape.texture = TextureRegion.ACT_ARROW_UP.ordinal();
				break;
			case 4:
				tile.shape.texture = TextureRegion.ACT_ARROW_UPDOWN.ordinal();
			case 5:
				tile.shape.texture = TextureRegion.ACT_ARROW_UPDOWN.ordinal();
				break;
			case 6:
				tile.shape.texture = TextureRegion.ACT_ARROW_UPDOWN.ordinal();
				break;
			case 7:
				tile.shape.texture = TextureRegion.ACT_ARROW_UPDOWN.ordinal();
				break;
			case 8:
				tile.shape.texture = TextureRegion.ACT_ARROW_UPDOWN.ordinal();
				break;
			case 9:
				tile.shape.texture = TextureRegion.ACT_ARROW_UPDOWN.ordinal();
				break;
			case 11:
				tile.shape.texture = TextureRegion.ACT_FOG.ordinal();
				break;
			case 13:
				tile.shape.texture = TextureRegion.ACT_BOUNCE.ordinal();
				break;
			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
				tile.shape.texture = TextureRegion.ACT_KARO.ordinal();
				break;
		}

		switch (tcode >= 1000 ? 99 : tcode)
		{
			// Fall-through is intended: 101 and 102 run the 103 body. Because roundCount was reset
			// to 0, the first of these tiles fixes the stage, and later start tiles only move the
			// start position.
			case 101:
				if (roundCount == 0) roundCount = 1;
			case 102:
				if (roundCount == 0) roundCount = 2;
			case 103:
				if (roundCount == 0) roundCount = 3;
				tile.pageModel.colorIndex = redColor;
				// The spawn is the tile centre, raised by the surface depth plus the current
				// ballRadius.
				startHeading.set(0f, -1f, 0f);
				tile.shape.transformDirection(startHeading);
				startPosition.set(tile.gridX + 0.5f, tile.gridY + 0.5f, tile.gridZ + tile.depthAt(new Vec3(0.5f, 0.5f, 0f)) + Settings2.ballRadius + 0f);
				tile.pageModel.colorIndex = redColor;
				buildArrow(tile, redColor, TextureRegion.START.ordinal(), markerSizeA, markerSizeB);
				break;
            case 99:
                /*
                 * Collects the previous usage of the same checkpoint
                 */
                int newcode = 1000 + checkpointCount;
                boolean found = false;

                // Scans the eight neighbours in the same layer. A neighbour already numbered below
                // newcode lends its number, so adjacent checkpoint tiles share one, and if several
                // qualify the last one scanned wins. With checkpointCount 2, a neighbour coded
                // 1001 gives this tile 1001 and the count stays 2.
                for(int x=-1;x<=1;x++)
                        for(int y=-1;y<=1;y++)
                        {
                                if(x==0 && y==0) continue;

                                PageCurl tile3 = world.voxelAt(tile.gridX + x, tile.gridY + y, tile.gridZ);
                                if(tile3 != null)
                                {
                                        if(tile3.pageModel.actionCode < newcode && tile3.pageModel.actionCode >= 1000)
                                        {
                                                tile.pageModel.actionCode = tile3.pageModel.actionCode;
                                                found = true;
                                        }
                                }
                        }
                
                // Only an unmatched tile takes a new number and raises the count that
                // allocateFlags later uses.
                if(!found)
                {
                        tile.pageModel.actionCode = newcode;
                        checkpointCount++;
                }
                
                buildArrow(tile, greenColor, TextureRegion.CHECKPOINT.ordinal(), markerSizeA, markerSizeB);
                break;
			case 3:
				tile.pageModel.colorIndex = redColor;
				break;
			case 100:
				tile.pageModel.colorIndex = redColor;
				buildArrow(tile, redColor, TextureRegion.FINISH.ordinal(), markerSizeA, markerSizeB);
				break;
			case 5:
				tile.pageModel.colorIndex = redColor;
				break;
			case 20:
				// Each teleport tile records its grid corner for the partner code in applyAction.
				anchorA.set(tile.gridX, tile.gridY, tile.gridZ);
				tile.pageModel.colorIndex = highlightA;
				buildRing(tile, 1);
				break;
			case 21:
				anchorB.set(tile.gridX, tile.gridY, tile.gridZ);
				tile.pageModel.colorIndex = highlightA;
				buildRing(tile, 1);
				break;
			case 22:
				anchorC.set(tile.gridX, tile.gridY, tile.gridZ);
				tile.pageModel.colorIndex = highlightB;
				buildRing(tile, 2);
				break;
			case 23:
				anchorD.set(tile.gridX, tile.gridY, tile.gridZ);
				tile.pageModel.colorIndex = highlightB;
				buildRing(tile, 2);
				break;
			case 24:
				anchorE.set(tile.gridX, tile.gridY, tile.gridZ);
				tile.pageModel.colorIndex = highlightC;
				buildRing(tile, 3);
				break;
			case 25:
				anchorF.set(tile.gridX, tile.gridY, tile.gridZ);
				tile.pageModel.colorIndex = highlightC;
				buildRing(tile, 3);
				break;
			case 6:
				tile.pageModel.colorIndex = greenColor;
				buildArrow(tile, greenColor, TextureRegion.ACT_ARROW_UPDOWN.ordinal(), arrowStart, arrowEnd);
				break;
			case 7:
				tile.pageModel.colorIndex = redColor;
				buildArrow(tile, redColor, TextureRegion.ACT_ARROW_UPDOWN.ordinal(), arrowStart, arrowEnd);
				break;
			case 8:
				tile.pageModel.colorIndex = redColor;
				buildArrow(tile, redColor, TextureRegion.ACT_ARROW_UP.ordinal(), arrowStart, arrowEnd);
				break;
			case 9:
				tile.pageModel.colorIndex = greenColor;
				buildArrow(tile, greenColor, TextureRegion.ACT_ARROW_UP.ordinal(), arrowStart, arrowEnd);
				break;
			case 10:
				// Ice tiles add their own mesh to the shared buffers, passing the current buffer
				// vertex count as the local start so that collectGeometry can rebase it.
				tile.shape.buildMesh(vertices, indices, faces, new IntBox(vertices.size() / 3), 
						tile.pageModel, tile.pageState, tile.gridX, tile.gridY, tile.gridZ, true);

				tile.pageModel.colorIndex = ColorPalette.indexOf(ThemeColor.ICE);
				break;
			case 11:
				tile.pageModel.colorIndex = redColor;
				break;
			case 13:
				tile.pageModel.colorIndex = redColor;
				break;
		}
	}

	/**
	 * Reads 28 Float entries in a fixed order and truncates the integer ones by cast. A non-Float
	 * entry throws ClassCastException, and a shorter list throws IndexOutOfBoundsException. The
	 * data lists ringLength before ringRadius.
	 */
	@Override
	public final void load(ArrayList data)
	{
		int i = 0;
		boostForce = ((Float)data.get(i++)).floatValue();
		brakeForce = ((Float)data.get(i++)).floatValue();
		bounceTime = (int)(((Float)data.get(i++)).floatValue());
		bounceHeight = ((Float)data.get(i++)).floatValue();
		bounceDip = ((Float)data.get(i++)).floatValue();
		bounceRebound = ((Float)data.get(i++)).floatValue();

		fogTime = (int)(((Float)data.get(i++)).floatValue());
		fogMode = (int)(((Float)data.get(i++)).floatValue());
		fogStart = ((Float)data.get(i++)).floatValue();
		fogEnd = ((Float)data.get(i++)).floatValue();
		fogDensity = ((Float)data.get(i++)).floatValue();

		animFrames = (int)(((Float)data.get(i++)).floatValue());
		reverseScale = ((Float)data.get(i++)).floatValue();
		halfScale = ((Float)data.get(i++)).floatValue();
		doubleScale = ((Float)data.get(i++)).floatValue();
		markerAlpha = ((Float)data.get(i++)).floatValue();
		highlightA = (int)(((Float)data.get(i++)).floatValue());
		highlightB = (int)(((Float)data.get(i++)).floatValue());
		highlightC = (int)(((Float)data.get(i++)).floatValue());
		greenColor = (int)(((Float)data.get(i++)).floatValue());
		redColor = (int)(((Float)data.get(i++)).floatValue());

		markerSizeA = ((Float)data.get(i++)).floatValue();
		markerSizeB = ((Float)data.get(i++)).floatValue();

		arrowStart = ((Float)data.get(i++)).floatValue();
		arrowEnd = ((Float)data.get(i++)).floatValue();

		segmentCount = (int)(((Float)data.get(i++)).floatValue());
		ringLength = ((Float)data.get(i++)).floatValue();
		ringRadius = ((Float)data.get(i++)).floatValue();
	}

	/**
	 * Puts every captured Settings2 value and the fog colour back at once, whatever the timers
	 * hold; it neither resets the timers nor calls Renderer.applyFog.
	 */
	public final void restoreDefaults()
	{
		Settings2.gravityScale = origGravityScale;
		Settings2.groundTurnRate = origGroundTurnRate;
		Settings2.iceTurnDivisor = origIceTurnDivisor;
		Settings2.airTurnRate = origAirTurnRate;
		Settings2.fogMode = origFogMode;
		Settings2.fogStart = origFogStart;
		Settings2.fogEnd = origFogEnd;
		Settings2.fogDensity = origFogDensity;
		ColorPalette.colorOf(ThemeColor.FOG).copyFrom(fogColor);
		Settings2.gravityStrength = origBounceHeight;
		Settings2.tiltAngle = origBounceDip;
		Settings2.ballRadius = origBounceRebound;
	}

	public final void tick()
	{
		// With bounceTime 800, the restore happens on the 800th tick after the bounce starts.
		if (bounceTimer >= 0)
		{
			bounceTimer--;
			if (bounceTimer == 0)
			{
				Settings2.gravityStrength = origBounceHeight;
				Settings2.tiltAngle = origBounceDip;
				Settings2.ballRadius = origBounceRebound;
			}
		}
		if (fogTimer >= 0)
		{
			fogTimer--;
			if (fogTimer == 0)
			{
				Settings2.fogMode = origFogMode;
				Settings2.fogStart = origFogStart;
				Settings2.fogEnd = origFogEnd;
				Settings2.fogDensity = origFogDensity;
				ColorPalette.colorOf(ThemeColor.FOG).copyFrom(fogColor);
				Renderer.applyFog();
			}
		}
	}

	/**
	 * Starts a run by clearing passed flags, setting stage to the lap count and arming every
	 * checkpoint; flags must be allocated first.
	 */
	public final void reset()
	{
		for (int i = 0; i < flags.length; i++)
		{
			flags[i] = false;
		}
		stage = roundCount;
		pendingCheckpoints = checkpointCount;
	}

	/**
	 * Call this after every tile is configured, since configureTile raises checkpointCount.
	 */
	public final void allocateFlags()
	{
		flags = new boolean[checkpointCount];
	}
}
