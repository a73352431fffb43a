package com.bravalix.smoothfull.ribbon;

import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.app.Vibration;
import com.bravalix.smoothfull.geometry.ChunkMesh;
import com.bravalix.smoothfull.geometry.MeshData;
import com.bravalix.smoothfull.geometry.Surface;
import com.bravalix.smoothfull.geometry2.IntVector3;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.page.PageCurl;

import java.util.ArrayList;

/**
 * The player's cube: its motion through the level, one frame at a time. Units are tiles and
 * seconds; z is up. The ball's radius is Settings2.ballRadius, as the tiles' push vectors use it.
 */
public final class BallController
{
	public Vec3 position = new Vec3();
	public Vec3 velocity = new Vec3();
	/** The ball's place within its grid cell, which a teleport keeps. */
	public Vec3 offset = new Vec3();
	/** The direction the ball is steered along, level with the ground. */
	public Vec3 heading = new Vec3(0.0f, -1.0f, 0.0f);
	/** On the ground this frame: jumping is allowed. */
	public boolean onGround;
	public PageCurl currentCell;
	public TileEffects effects;
	public BallBody body = new BallBody();

	private final Vec3 local = new Vec3();
	private final Vec3 normal = new Vec3();
	private final Vec3 ground = new Vec3();
	private final Vec3 along = new Vec3();

	/** Stops the ball and puts it to rest until its body is activated. */
	public final void reset()
	{
		velocity.setZero();
		onGround = false;
		currentCell = null;
		body.awake = false;
	}

	/** Back to the last checkpoint, facing along the track there, standing still. */
	public final void halt()
	{
		reset();
		position.set(TileEffects.checkpointPosition);
		heading.set(TileEffects.checkpointHeading);
	}

	/**
	 * One frame of motion: gravity along the level's down (Settings2.gravityScale is its sign and scale,
	 * which the gravity tiles change, gravityStrength its strength, which the bounce tile softens), the
	 * tilt turning the heading, the drive towards the normal speed or the brake, a jump from the
	 * ground, then the tiles, rails and surfaces pushing the ball out of them.
	 */
	final void move(float tilt, boolean dragging, boolean tap, ChunkMesh grid)
	{
		if (!body.awake) {
			return;
		}
		// For example, 60 frames per second gives a step of 1/60 s.
		float dt = 1.0f / Settings2.framesPerSecond;
		// Points against gravity: +1 while gravityScale is negative, so the fall lowers z, and -1
		// when gravity is reversed.
		float up = Settings2.gravityScale < 0.0f ? 1.0f : -1.0f;
		boolean onIce = onGround && currentCell != null && currentCell.pageModel.actionCode == 10;
		// The control tiles negate these three, which reverses the steering.
		float turn = tilt * (onGround ? Settings2.groundTurnRate : Settings2.airTurnRate) * dt;
		if (onIce) {
			// On ice this factor comes on top of the ground rate already applied.
			turn *= Settings2.airTurnRate / Settings2.iceTurnDivisor;
		}
		float cos = (float)Math.cos(turn);
		float sin = (float)Math.sin(turn);
		heading.set(heading.x * cos - heading.y * sin, heading.x * sin + heading.y * cos, 0.0f);
		// Renormalized every frame so rounding in the rotation does not change its length.
		heading.normalize();
		if (onGround) {
			// On the ground the ball runs along its heading laid onto the ground, its speed easing
			// towards the normal speed, or towards a stop while braking; slopes don't slow it. On
			// ice it keeps sliding its own way.
			float along = velocity.dot(ground);
			// ground is the unit normal of the last floor hit, so what remains lies along the
			// surface.
			Vec3.addScaled(velocity, -along, ground);
			if (!onIce) {
				float speed = velocity.length();
				// Closes 1 - damping of the gap each frame; with damping 0.9, speed 0 and
				// ballSpeed 10, the first frame gives 1.
				speed += ((dragging ? 0.0f : Settings2.ballSpeed) - speed) * (1.0f - Settings2.damping);
				velocity.set(heading);
				// Lays the heading onto the ground plane before it is scaled to the speed.
				Vec3.addScaled(velocity, -heading.dot(ground), ground);
				velocity.normalize();
				velocity.scale(speed);
			} else if (dragging) {
				velocity.scale(Settings2.damping);
			}
			// Puts back the part into the ground removed above, so bounces and landings keep their
			// motion across the surface.
			Vec3.addScaled(velocity, along, ground);
			if (tap) {
				// The jump pushes along the ground normal, not straight up, so on a slope it leans
				// away from the slope.
				Vec3.addScaled(velocity, Settings2.jumpForce, ground);
			}
		}
		// Gravity; on the ground only its part into the ground, so slopes don't slow the ball.
		float fall = Settings2.gravityScale * Settings2.gravityStrength * 2.0f * dt;
		if (onGround) {
			// Only along the normal, scaled by its z, so flat ground takes the whole fall and a
			// steep face almost none.
			Vec3.addScaled(velocity, fall * ground.z, ground);
		} else {
			velocity.z += fall;
		}
		Vec3.addScaled(position, dt, velocity);
		// Collision runs after the position step, so the pushes undo this frame's overlap.
		collide(grid, up);
		// Each part lies in 0 <= value < 1, also for negative positions, since floor rounds down.
		offset.set(position.x - (float)Math.floor(position.x), position.y - (float)Math.floor(position.y), position.z - (float)Math.floor(position.z));
	}

	private void collide(ChunkMesh grid, float up)
	{
		// Only a floor push during this call sets it again.
		onGround = false;
		// floor rather than a cast, so a position just below 0 maps to cell -1, not 0.
		int ix = (int)Math.floor(position.x);
		int iy = (int)Math.floor(position.y);
		int iz = (int)Math.floor(position.z);
		PageCurl under = null;
		// The tile of the ball's own cell, and the one next to it in the fall's direction, for
		// surfaces that end at the top of their cell.
		for (int k = 0; k < 2; k++) {
			// k = 1 steps one cell along gravity; for example, iz 4 with up 1 checks cell 3.
			int cz = iz - k * (int)up;
			PageCurl tile = grid.voxelAt(ix, iy, cz);
			if (tile != null) {
				// The first tile found stands as the current cell unless a tile pushes; the last
				// tile that pushed wins.
				if (under == null) {
					under = tile;
				}
				local.set(position.x - ix, position.y - iy, position.z - cz);
				if (push(tile.projectPointWithOffset(local, Settings2.ballRadius), up, false)) {
					under = tile;
				}
			}
		}
		currentCell = under;
		// Rails and cell lists are indexed directly, so they are read only for a cell inside the
		// grid.
		if (grid.inBounds(ix, iy, iz)) {
			// Rails of the ball's cell and of the neighbours that carry one.
			MeshData rails = grid.railNeighbours[ix][iy][iz];
			for (int i = 0; rails != null && i < rails.values.size(); i++) {
				IntVector3 d = (IntVector3)rails.values.get(i);
				// Each offset must point at an existing tile, because tile is used without a null
				// check.
				PageCurl tile = grid.voxelAt(ix + d.x, iy + d.y, iz + d.z);
				// Position relative to the neighbour cell's corner.
				local.set(position.x - ix - d.x, position.y - iy - d.y, position.z - iz - d.z);
				push(tile.pageModel.findSurfaceHit(local), up, true);
			}
			ArrayList surfaces = grid.cellGrid.cells[ix][iy][iz];
			for (int i = 0; i < surfaces.size(); i++) {
				push(((Surface)surfaces.get(i)).closestPoint(position), up, true);
			}
		}
	}

	/**
	 * Moves the ball out along a push vector and takes the velocity into it away; the ground
	 * bounces it back by 1 + Settings2.tiltAngle of it, a wall does not. Returns whether it pushed.
	 */
	private boolean push(Vec3 out, float up, boolean wall)
	{
		float length = out.length();
		// A zero vector means no overlap, and returning here keeps the division below off zero.
		if (length == 0.0f) {
			return false;
		}
		normal.set(out);
		normal.scale(1.0f / length);
		position.setToSum(position, out);
		float into = velocity.dot(normal);
		// A floor only when the normal lies within 60 degrees of up; rail and surface pushes never
		// count as one.
		boolean floor = !wall && normal.z * up > 0.5f;
		if (into < 0.0f) {
			// A floor adds back 2 + tiltAngle times the inward speed; with tiltAngle 0, an inward
			// speed of 3 comes out as 3 away.
			Vec3.addScaled(velocity, -into * (floor ? 2.0f + Settings2.tiltAngle : 1.0f), normal);
			// Only hard hits vibrate, those faster than half the normal speed; floors never do.
			if (!floor && into < -0.5f * Settings2.ballSpeed && Settings2.vibrationEnabled) {
				Vibration.vibrate();
			}
			if (wall) {
				// A rail or an obstacle turns the heading along it; one met head on leaves it.
				along.set(heading);
				Vec3.addScaled(along, -along.dot(normal), normal);
				along.z = 0.0f;
				// Skipped when the heading lies along the normal, which would leave no direction.
				if (along.lengthSquared() > 0.0f) {
					heading.set(along);
					heading.normalize();
				}
			}
		}
		// A floor counts as ground even when the ball is already moving away from it.
		if (floor) {
			onGround = true;
			ground.set(normal);
		}
		return true;
	}

	/** Draws the cube at the ball's place. */
	final void draw()
	{
		// Scaled to the ball's diameter, twice ballRadius.
		float size = Settings2.ballRadius * 2.0f;
		Renderer.gl.glPushMatrix();
		Renderer.gl.glTranslatef(position.x, position.y, position.z);
		Renderer.gl.glScalef(size, size, size);
		Renderer.sky.draw();
		Renderer.gl.glPopMatrix();
	}
}
