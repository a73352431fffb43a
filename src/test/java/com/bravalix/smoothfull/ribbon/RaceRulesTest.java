package com.bravalix.smoothfull.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.app.SceneRenderer;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry.Surface;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.graphics.ColorPalette;
import com.bravalix.smoothfull.graphics.ThemeColor;
import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.LevelData;
import com.bravalix.smoothfull.menu.MessageSender;
import com.bravalix.smoothfull.page.PageCurl;
import com.bravalix.smoothfull.stub.StubGL;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the race rests on, on the ribbon classes with levels read by LevelLoader: the shipped
 * levels, tile actions, checkpoints and rounds, the push vectors and the ball's motion.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {
	/** e02_jumpway2's settings, view and effects rows, on an 8 x 16 x 6 grid. */
	static final String HEAD = "full 8 16 6 60 0.01 40 10 8888 1.5 0.1 0 0 0.01 2 1 -0.2 0.98 4 -0.79 0.2 -1 8 0.2 -0.79 0.01 8 0.2 -0.79 0.25 0.1 0.02 38 6 4 0.3 0.7 0.98 0.005 0.01 3 60 0.1 1\n"
			+ "view 4 0.01 5 0.005 2 3 30 0.055 5 5 0.6 400 16 25 0.18 0.21 1 0 0.99 0.3 0.7 0.5 10 0 0 0.1 0 0.5 0.5\n"
			+ "effects 4 1 800 2.5 -0.1 0.2 800 2 0 2 0.01 30 -1 0.5 2 0.6 4 5 6 8 9 0.5 0.3 0 1 12 1 0.5\n";
	/**
	 * One motion step takes 1/57 of a second; the gravity checks below expect a change in speed of
	 * pull × 8 × DT per step.
	 */
	static final float DT = 1.0f / 57;
	final ArrayList<Integer> sent = new ArrayList<>();
	GameLoop scene;

	@Before
	public void setUp() {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				sent.add(message.what);
			}
		};
		// The sender and the renderer are built only to hand over this handler; sent collects the
		// "what" of each message it gets.
		new MessageSender(handler);
		// As in the app, the renderer hands the vibrator and this handler to Vibration.
		new SceneRenderer(RuntimeEnvironment.getApplication(), handler);
		// Robolectric has no GL, so the renderer is given StubGL.
		Renderer.setGl(StubGL.create());
		// With newGame off, step runs the race at once; the countdown test switches it on for
		// itself.
		GameState.newGame = false;
		Settings2.vibrationEnabled = true;
	}

	@After
	public void tearDown() {
		// Actions change static Settings2 and TileEffects values, so they are set back for the
		// next test.
		scene.ball.effects.restoreDefaults();
		Settings2.vibrationEnabled = true;
	}

	/** A tile at x, y, z with an action code: a street with rails (type 1) or a curve (type 0). */
	static String tile(int x, int y, int z, int code, int type) {
		return "tile " + x + " " + y + " " + z + " | 0 1 1 1 0 0 1 0 0 0 0 0 0 0 " + code + " | "
				+ (type == 1 ? "1 0.5 1 1 0 0 0 1 1" : "0 0.49 1 1 0 0 90 0 1") + " 0 1 3 6 1 4 0 0\n";
	}

	static String street(int x, int y, int code) {
		return tile(x, y, 1, code, 1);
	}

	/** Loads a level and starts its race as message 0 does. */
	void load(InputStream level) {
		scene = new GameLoop();
		LevelLoader.load(level, scene);
		// Same order as the restart in the countdown test: reset, restart, then activate the body.
		scene.ball.reset();
		scene.restart();
		scene.ball.body.activate();
		// The counter and the message list start empty, so each check sees only this race.
		Settings2.counter = 0;
		sent.clear();
	}

	void level(String tiles) {
		load(new ByteArrayInputStream((HEAD + tiles).getBytes()));
	}

	/** The messages sent so far, once the main looper has run them. */
	ArrayList<Integer> messages() {
		// The messages are posted to the main looper, so they count only once it has run them.
		shadowOf(Looper.getMainLooper()).idle();
		return sent;
	}

	void act(int code) {
		scene.ball.effects.applyAction(code, scene.ball, scene.eventHistory);
	}

	void move(int frames, float tilt, boolean dragging, boolean tap) {
		for (int i = 0; i < frames; i++) {
			scene.ball.move(tilt, dragging, tap, scene.level.grid);
		}
	}

	void put(float x, float y, float z, float vy) {
		scene.ball.position.set(x, y, z);
		scene.ball.velocity.set(0, vy, 0);
		// Every track here runs towards lower y, so the heading points along -y.
		scene.ball.heading.set(0, -1, 0);
	}

	static void assertVec(float x, float y, float z, Vec3 v) {
		assertEquals(x, v.x, 1e-3f);
		assertEquals(y, v.y, 1e-3f);
		assertEquals(z, v.z, 1e-3f);
	}

	@Test
	public void everyShippedLevelRunsItsAvatarsRaceWithNoInput() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (int k = 0; k < LevelData.levelRawRes.length; k++) {
			load(res.openRawResource(LevelData.levelRawRes[k]));
			IntHistory avatar = new IntHistory();
			new TrailBuffer().read(new DataInputStream(res.openRawResource(LevelData.avatarRawRes[k])), avatar);
			// A run ends at the finish (message 11), at a fall below z -2, or after 3000 frames.
			while (!messages().contains(11) && scene.ball.position.z > -2.0f && Settings2.counter < 3000) {
				Vec3 p = scene.ball.position;
				// Lesson 3 (tut3_06) is passed with a jump before each of its two gaps.
				boolean tap = k == 2 && (int)p.x == 1 && ((int)p.y == 11 && (int)p.z == 1 || (int)p.y == 7 && (int)p.z == 2);
				scene.step(0.0f, false, tap);
			}
			// With no input the race must give exactly the splits of the shipped avatar run, frame
			// for frame.
			assertEquals("level " + k, avatar.values, scene.eventHistory.values);
		}
	}

	@Test
	public void aRaceWaitsForTheCountdownEntersEachTileOnceAndRestartsClean() {
		// Track A runs from the start over a speed-up to a teleport onto track B, whose two
		// neighbouring checkpoint tiles count as one, then the finish.
		level(street(1, 10, 101) + street(1, 9, 0) + street(1, 8, 2) + street(1, 7, 0) + street(1, 6, 20)
				+ street(3, 6, 21) + street(3, 5, 99) + street(3, 4, 99) + street(3, 3, 0) + street(3, 2, 100) + street(3, 1, 0));
		GameState.newGame = true;
		// Twenty steps with newGame on must leave the ball at the start and the counter at 0.
		for (int i = 0; i < 20; i++) {
			scene.step(0.0f, false, false);
		}
		assertVec(1.5f, 10.5f, 1.2f, scene.ball.position);
		assertEquals(0, Settings2.counter);
		GameState.newGame = false;
		// The second run shows that a restart leaves nothing of the first behind.
		for (int run = 0; run < 2; run++) {
			while (!messages().contains(11) && Settings2.counter < 600) {
				scene.step(0.0f, false, false);
			}
			// 20 from the code 2 tile, 22 from the teleport, one 9 for both checkpoint tiles, 11
			// at the finish.
			assertEquals(Arrays.asList(20, 22, 9, 11), sent);
			assertEquals(2, scene.eventHistory.values.size());
			// The finish is recorded as the frame count at which it was reached.
			assertEquals(Settings2.counter, scene.eventHistory.last());
			// x 3 shows the ball ended on track B.
			assertEquals(3, (int)scene.ball.position.x);
			scene.ball.reset();
			scene.restart();
			scene.ball.body.activate();
			assertVec(1.5f, 10.5f, 1.2f, scene.ball.position);
			assertVec(0, -1, 0, scene.ball.heading);
			// Until a checkpoint is passed again, "Last Checkpoint" goes back to the start.
			assertVec(1.5f, 10.5f, 1.2f, TileEffects.checkpointPosition);
			assertEquals(0, scene.eventHistory.values.size());
			// Restart sets the speed to 2.5, the same speed action 1 sets.
			assertEquals(2.5f, scene.ball.velocity.length(), 1e-4f);
			Settings2.counter = 0;
			sent.clear();
		}
	}

	@Test
	public void checkpointsCountOncePerRoundAndTheFinishNeedsThemAll() {
		level(tile(1, 10, 1, 102, 1) + street(1, 8, 99) + street(1, 7, 99) + street(1, 4, 99) + street(1, 2, 100));
		// Neighbouring checkpoint tiles share one checkpoint.
		int first = scene.level.grid.voxelAt(1, 7, 1).pageModel.actionCode;
		int second = scene.level.grid.voxelAt(1, 4, 1).pageModel.actionCode;
		assertEquals(first, scene.level.grid.voxelAt(1, 8, 1).pageModel.actionCode);
		assertNotEquals(first, second);
		// Code 102 gives two rounds; the stage starts at 2.
		assertEquals(2, TileEffects.stage);
		// A finish before any checkpoint sends nothing.
		act(100);
		// The checkpoint saves the position and heading of the ball's current tile, hence this
		// tile is set first.
		scene.ball.currentCell = scene.level.grid.voxelAt(1, 7, 1);
		act(first);
		assertVec(1.5f, 7.5f, 1.2f, TileEffects.checkpointPosition);
		assertVec(0, -1, 0, TileEffects.checkpointHeading);
		// The same checkpoint twice, and a start tile in between, add nothing.
		act(first);
		act(102);
		assertEquals(Arrays.asList(9), messages());
		act(second);
		act(100);
		assertEquals(2, TileEffects.stage);
		act(102);
		assertEquals(1, TileEffects.stage);
		act(100);
		// A finish with every checkpoint passed and a round left sends 10; the stage drops only at
		// the next start tile.
		assertEquals(Arrays.asList(9, 9, 10), messages());
		act(first);
		act(second);
		act(100);
		assertEquals(Arrays.asList(9, 9, 10, 9, 9, 11), messages());
		assertEquals(5, scene.eventHistory.values.size());
	}

	@Test
	public void tileActionsSetWhatTheRideReads() {
		level(street(1, 10, 101) + street(1, 9, 0) + street(1, 8, 10));
		// speed: the heading is kept, the speed replaced
		scene.ball.velocity.set(0, -3, 0);
		// Action 1 sets the speed to 2.5, 2 to 4, and 3 to 1; the direction along -y is kept each
		// time.
		act(1);
		assertVec(0, -2.5f, 0, scene.ball.velocity);
		act(2);
		assertVec(0, -4, 0, scene.ball.velocity);
		act(3);
		assertVec(0, -1, 0, scene.ball.velocity);
		// control: reversed steering turns the heading the other way, on the ground and on ice
		float[] turned = new float[4];
		for (int i = 0; i < 4; i++) {
			// Codes 4 and 5 alternate; i 0 and 1 run on the plain street, i 2 and 3 on the code 10
			// tile at y 8.
			act(i % 2 == 0 ? 4 : 5);
			put(1.5f, i < 2 ? 9.5f : 8.5f, 1.2f, -2.5f);
			move(1, 0, false, false);
			move(10, 1.0f, false, false);
			turned[i] = scene.ball.heading.x;
			if (i >= 2) {
				// on ice the ball slides on its own way
				assertEquals(0, scene.ball.velocity.x, 1e-6f);
			}
		}
		assertTrue(turned[0] > 0.1f && turned[1] < -0.1f);
		// On ice, the turn is under a fifth of the turn on the ground.
		assertTrue(turned[2] > 0 && turned[2] < turned[0] / 5 && turned[3] < 0);
		// Action 5 came last, so the turn values are left negative.
		assertEquals(-0.7f, Settings2.groundTurnRate, 1e-6f);
		assertEquals(-4.0f, Settings2.iceTurnDivisor, 1e-6f);
		assertEquals(-0.3f, Settings2.airTurnRate, 1e-6f);
		// gravity: reversed, low, high and normal pull the ball in the air
		int[] codes = {7, 8, 9, 6};
		float[] pull = {1, -0.5f, -2, -1};
		for (int i = 0; i < 4; i++) {
			act(codes[i]);
			assertEquals(pull[i], Settings2.gravityScale, 1e-6f);
			// z 4 is well above the street, so this step is in the air.
			put(1.5f, 9.5f, 4.0f, 0);
			move(1, 0, false, false);
			// Normal gravity, for instance, gives -1 × 8 / 57 ≈ -0.140 after one step.
			assertEquals(pull[i] * 8 * DT, scene.ball.velocity.z, 1e-5f);
		}
		// Eleven actions gave ten messages; comparing with the race above, action 1 sends none.
		assertEquals(Arrays.asList(20, 21, 24, 23, 24, 23, 16, 19, 18, 17), messages());
		// bounce: the ball falls slower and bounces back higher
		for (int bounce = 0; bounce < 2; bounce++) {
			if (bounce == 1) {
				act(13);
			}
			put(1.5f, 9.5f, 2.0f, 0);
			float fall = 0;
			// fall keeps the last downward speed, and the loop ends on the first step that moves
			// upward.
			while (scene.ball.velocity.z <= 0) {
				fall = scene.ball.velocity.z;
				move(1, 0, false, false);
			}
			float back = scene.ball.velocity.z / -fall;
			// Without code 13 the ball lands faster than 3.2 and keeps under 30%; with it, slower
			// than 2.8 and over 85%.
			assertTrue(bounce == 0 ? fall < -3.2f && back < 0.3f : fall > -2.8f && back > 0.85f);
		}
	}

	@Test
	public void fogAndBounceLastTheirTimeThenRestore() {
		level(street(1, 10, 101));
		float fogEnd = Settings2.fogEnd;
		float height = Settings2.gravityStrength;
		float blue = ColorPalette.colorOf(ThemeColor.FOG).blue;
		act(11);
		act(13);
		// The two actions together send a single message.
		assertEquals(Arrays.asList(15), messages());
		// For the 800 ticks the effects hold their values and the fog's blue stays 0; afterwards
		// the saved values come back.
		for (int frame = 0; frame < 800; frame++) {
			assertEquals(TileEffects.fogEnd, Settings2.fogEnd, 0);
			assertEquals(TileEffects.bounceHeight, Settings2.gravityStrength, 0);
			assertEquals(0, ColorPalette.colorOf(ThemeColor.FOG).blue, 0);
			scene.ball.effects.tick();
		}
		assertEquals(fogEnd, Settings2.fogEnd, 0);
		assertEquals(height, Settings2.gravityStrength, 0);
		assertEquals(blue, ColorPalette.colorOf(ThemeColor.FOG).blue, 0);
	}

	@Test
	public void teleportsLandOnTheirPartnerKeepingTheOffset() {
		level(street(1, 10, 101) + street(1, 2, 20) + street(3, 4, 21) + street(5, 6, 22) + street(7, 8, 23)
				+ street(2, 12, 24) + street(6, 14, 25));
		// Codes pair up as 20 and 21, 22 and 23, 24 and 25.
		int[][] partner = {{3, 4}, {1, 2}, {7, 8}, {5, 6}, {6, 14}, {2, 12}};
		scene.ball.offset.set(0.25f, 0.75f, 0.2f);
		for (int code = 20; code <= 25; code++) {
			act(code);
			// Code 20, for example, lands at (3, 4) + (0.25, 0.75) = (3.25, 4.75), and z is 1 +
			// 0.2.
			assertVec(partner[code - 20][0] + 0.25f, partner[code - 20][1] + 0.75f, 1.2f, scene.ball.position);
		}
		assertEquals(Arrays.asList(22, 22, 22, 22, 22, 22), messages());
	}

	@Test
	public void eachSurfaceKindPushesTheBallOut() {
		// The replace sets both rail flags of the last tile to 0, giving a street without rails.
		level(street(1, 1, 101) + tile(3, 1, 1, 0, 0) + tile(5, 1, 1, 0, 1).replace(" 1 1 0 1 3 ", " 0 0 0 1 3 ")
				+ "surface 1 1.5 3.5 1.2 0.4 0.4 0.4 0 0 1 0 7 1 1 1\n"
				+ "surface 2 3.5 3.5 1 0.2 0.6 0 0 0 1 0 7 8 1 0\n"
				+ "surface 3 5.5 3.5 1.5 1 1 0 0 0 1 0 1 2 2 0\n");
		PageCurl street = scene.level.grid.voxelAt(1, 1, 1);
		PageCurl curve = scene.level.grid.voxelAt(3, 1, 1);
		PageCurl bare = scene.level.grid.voxelAt(5, 1, 1);
		// tiles hold the ball up by its radius where they have ground; rails push it back in
		assertVec(0, 0, 0.15f, street.projectPointWithOffset(new Vec3(0.5f, 0.5f, 0.05f), 0.2f));
		assertVec(0, 0, 0, street.projectPointWithOffset(new Vec3(0.5f, 0.5f, 0.25f), 0.2f));
		assertVec(0, 0, 0.15f, curve.projectPointWithOffset(new Vec3(0.5f, 0.5f, 0.05f), 0.2f));
		// This corner of the curve has no ground under it.
		assertVec(0, 0, 0, curve.projectPointWithOffset(new Vec3(0.1f, 0.9f, 0.05f), 0.2f));
		// The rail pushes by the reach 0.2 less the 0.1 distance from the edge.
		assertVec(0.1f, 0, 0, street.pageModel.findSurfaceHit(new Vec3(0.1f, 0.5f, 0.1f)));
		assertVec(-0.1f, 0, 0, street.pageModel.findSurfaceHit(new Vec3(0.9f, 0.5f, 0.1f)));
		assertVec(0, 0, 0, bare.pageModel.findSurfaceHit(new Vec3(0.9f, 0.5f, 0.1f)));
		// obstacles push out of their sides and tops by the radius less the distance
		Surface box = (Surface)scene.level.grid.occupants.get(0);
		Surface post = (Surface)scene.level.grid.occupants.get(1);
		Surface glass = (Surface)scene.level.grid.occupants.get(2);
		assertVec(0.1f, 0, 0, box.closestPoint(new Vec3(1.8f, 3.5f, 1.2f)));
		// 0.1 and 0.05 are the radius 0.2 less distances of 0.1 and 0.15.
		assertVec(0, -0.05f, 0, box.closestPoint(new Vec3(1.5f, 3.15f, 1.2f)));
		assertVec(0, 0.1f, 0, post.closestPoint(new Vec3(3.5f, 3.8f, 1.2f)));
		assertVec(0, 0, 0.15f, post.closestPoint(new Vec3(3.5f, 3.5f, 1.65f)));
		// The glass pushes out on whichever side the ball is, up above and down below.
		assertVec(0, 0, 0.1f, glass.closestPoint(new Vec3(5.5f, 3.5f, 1.6f)));
		assertVec(0, 0, -0.1f, glass.closestPoint(new Vec3(5.5f, 3.5f, 1.4f)));
	}

	@Test
	public void anObstacleTurnsTheBallAsideAndAHitVibrates() {
		// a box across the right half of the street, then one across all of it
		for (float x : new float[] {1.7f, 1.5f}) {
			level(street(1, 10, 101) + street(1, 9, 0) + street(1, 8, 0) + street(1, 7, 0) + street(1, 6, 0)
					+ "surface 1 " + x + " 7.5 1.2 0.3 0.3 0.4 0 0 1 0 7 1 1 1\n");
			// Vibration is on only for the side hit, so message 40 can appear only there.
			Settings2.vibrationEnabled = x == 1.7f;
			for (int i = 0; i < 150; i++) {
				scene.ball.move(0, false, false, scene.level.grid);
			}
			Vec3 p = scene.ball.position;
			if (x == 1.7f) {
				assertTrue(p.y < 7 && p.x < 1.3f && scene.ball.heading.y < 0);
				assertTrue(messages().contains(40));
			} else {
				// head on it stops the ball in front of it, until a tilt steers it along
				assertEquals(7.85f, p.y, 0.01f);
				assertEquals(1.5f, p.x, 0);
				assertFalse(messages().contains(40));
				move(30, 1.0f, false, false);
				assertTrue(p.x > 1.6f);
			}
		}
	}

	@Test
	public void brakingAndJumpingActOnlyOnTheGround() {
		level(street(1, 10, 101) + street(1, 9, 0) + street(1, 8, 0) + street(1, 7, 0));
		move(30, 0, true, false);
		// Dragging brakes the ball by a factor of 0.98 per frame on the ground: 2.5 × 0.98^30 ≈
		// 1.36.
		assertEquals(2.5f * Math.pow(0.98f, 30), scene.ball.velocity.length(), 0.05f);
		move(1, 0, false, true);
		assertTrue(scene.ball.velocity.z > 5.5f && !scene.ball.onGround);
		// From z 3 in the air, brake and tap change nothing; only one step of gravity, -8 × DT,
		// applies.
		put(1.5f, 9.5f, 3.0f, -2.5f);
		move(1, 0, true, true);
		assertVec(0, -2.5f, -8 * DT, scene.ball.velocity);
	}
}
