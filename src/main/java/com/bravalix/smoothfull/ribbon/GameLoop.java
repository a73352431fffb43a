package com.bravalix.smoothfull.ribbon;

import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.Level;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.ColorPalette;
import com.bravalix.smoothfull.graphics.ThemeColor;
import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.LevelData;
import com.bravalix.smoothfull.page.PageCurl;

/**
 * One loaded level with its ball, the recorded runs it is raced against and the player's own run.
 * step() plays one frame of the race.
 */
public final class GameLoop
{
	public BallController ball = new BallController();
	public Level level = new Level(ball);
	/** Split times of the medal avatar's run (trailPrimary). */
	public IntHistory avatarSplits;
	/** Split times of the personal best (trailSecondary). */
	public IntHistory bestSplits;
	/** The player's split times in this race. */
	public IntHistory eventHistory = new IntHistory();
	public TrailBuffer trailPrimary;
	public TrailBuffer trailSecondary;
	public TrailFollower avatarFollower = new TrailFollower();
	public TrailFollower bestFollower = new TrailFollower();
	public TrailFollower cameraFollower = new TrailFollower();

	PageCurl lastCell;
	final Vec3 eye = new Vec3();
	final Vec3 target = new Vec3();
	final Vec3 goal = new Vec3();

	/** Puts the level back to its start state for a new race. */
	public final void restart()
	{
		ball.effects.reset();
		ball.effects.restoreDefaults();
		eventHistory.clear();
		// Until a checkpoint is passed, the last checkpoint is the start.
		TileEffects.checkpointPosition.set(TileEffects.startPosition);
		TileEffects.checkpointHeading.set(TileEffects.startHeading);
		ball.position.set(TileEffects.startPosition);
		ball.heading.set(TileEffects.startHeading);
		// The race starts at full speed along the start heading, not from rest.
		ball.velocity.set(TileEffects.startHeading);
		ball.velocity.scale(Settings2.ballSpeed);
		lastCell = null;
		eye.set(ball.position);
		// The camera starts 2 above the ball, so the first frames ease in from there.
		eye.z += 2.0f;
		target.set(ball.position);
	}

	/** One frame of the race: the ball's motion, the tile it enters, the avatars and the drawing. */
	public final void step(float tilt, boolean dragging, boolean tap)
	{
		// While newGame is set, the ball and race clock stand still, but the effects, camera and
		// avatars still update and draw.
		if (!GameState.newGame) {
			ball.move(tilt, dragging, tap, level.grid);
			Settings2.counter++;
			// Actions fire only on entering a different tile. A frame on no tile keeps lastCell,
			// so landing back on the same tile fires nothing.
			if (ball.currentCell != lastCell && ball.currentCell != null) {
				// Holds the position before the action, so a move made by the action can be
				// detected.
				goal.set(ball.position);
				ball.effects.applyAction(ball.currentCell.pageModel.actionCode, ball, eventHistory);
				lastCell = ball.currentCell;
				// A teleport lands the ball on its partner tile, which must not send it back.
				goal.setToDifference(ball.position, goal);
				// Any change of position counts as a teleport, and lastCell becomes the cell
				// landed in.
				if (goal.lengthSquared() > 0.0f) {
					lastCell = level.grid.voxelAt((int)Math.floor(ball.position.x), (int)Math.floor(ball.position.y), (int)Math.floor(ball.position.z));
				}
			}
		}
		ball.effects.tick();
		// The camera trails the ball against its heading, a little above it.
		goal.set(ball.heading);
		// The camera sits 2.5 tiles behind and 1.2 above.
		goal.scale(-2.5f);
		goal.setToSum(goal, ball.position);
		goal.z += 1.2f;
		// Each frame the eye closes 10 % of its gap and the target 30 %, so the eye lags behind
		// the look point.
		follow(eye, goal, 0.1f);
		follow(target, ball.position, 0.3f);
		Renderer.renderScene(eye, target, Vec3.UNIT_Z, tilt, level, ball);
		ball.draw();
		// The medal avatar, the green ribbon, runs its recorded trail slower by the medal's factor;
		// the personal best, the red one, is played at the pace of its own time. Each stays at the
		// finish once it is there.
		if (trailPrimary != null) {
			float factor = LevelData.getSpeedForMedal(GameState.getCurrentLevel());
			// avatarSplits must be set whenever trailPrimary is. The clamp stops at the avatar's
			// last frame: a 1000-frame run at factor 1.2 stops at 1198.
			avatarFollower.update(trailPrimary, Math.min(Settings2.counter, (int)((avatarSplits.last() - 1) * factor)), 1.0f / factor);
			avatarFollower.draw(ColorPalette.colorOf(ThemeColor.GREEN));
		}
		if (trailSecondary != null && bestSplits != null && bestSplits.last() > 0) {
			// avatarSplits is needed here too, even without trailPrimary; the check on
			// bestSplits.last() keeps this divisor above zero.
			bestFollower.update(trailSecondary, Math.min(Settings2.counter, bestSplits.last() - 1), avatarSplits.getScale() / bestSplits.getScale());
			bestFollower.draw(ColorPalette.colorOf(ThemeColor.RED));
		}
	}

	private void follow(Vec3 point, Vec3 to, float share)
	{
		// Moves share of the way; a share of 1 would jump straight to the point.
		point.x += (to.x - point.x) * share;
		point.y += (to.y - point.y) * share;
		point.z += (to.z - point.z) * share;
	}
}
