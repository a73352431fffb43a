package com.bravalix.smoothfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.ribbon.GameLoop;
import com.bravalix.smoothfull.ribbon.TileEffects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The race and its pause, played through the app on Easy level 2 (e02_jumpway2, the shortest
 * open level): the finish and its results, the pause items, a fall over the edge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceTest {
	/**
	 * Set by openLevel and race; each test builds its own activity through Host.start.
	 */
	Smooth activity;
	GameLoop scene;

	/** Starts the app, opens Easy level 2 and waits for its info and medal panel. */
	void openLevel() {
		activity = Host.start();
		// the loading panel clicks the main menu open once more when it goes
		Host.frames(activity, () -> !texts(activity.getWindow().getDecorView()).contains("Loading..."));
		Host.open(activity, "Easy Levels", "Easy 2");
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Level Easy 2"));
	}

	/** Clicks "Play against Gold" and draws frames through the countdown. */
	void race() {
		Host.click(activity, "Play against Gold");
		// Read after the click, since Play puts the race scene into the renderer; the quit test
		// later compares against this same object.
		scene = activity.renderer.getScene();
		countdown();
	}

	/** Draws frames through the countdown, which holds the ball at the start. */
	void countdown() {
		// Thirty frames inside the countdown must leave the counter at 0 and the ball exactly at
		// the start height.
		frames(30);
		assertEquals(0, Settings2.counter);
		assertEquals(TileEffects.startPosition.y, scene.ball.position.y, 0);
		// Ends on the first frame the race counter moves, so callers begin with the race running.
		Host.frames(activity, () -> Settings2.counter > 0);
	}

	/** Touches the game view at x, as a finger does: pressed and let go. */
	void touch(float x) {
		View view = activity.findViewById(R.id.glsurfaceview);
		long now = SystemClock.uptimeMillis();
		// Down and up share one time stamp, so this is a tap, not a drag; y 240 is the middle of
		// the 480-high view.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 240, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 240, 0));
	}

	void answer(int button) {
		// Idling the main looper runs whatever the button's handler posted before the caller
		// checks the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each frame is drawn as the GL thread would draw it, then the main looper runs what
			// that frame posted to the UI.
			activity.renderer.onDrawFrame(Host.gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of all visible text views under view. */
	static String texts(View view) {
		if (view instanceof ViewGroup) {
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
			return out.toString();
		}
		// The "|" after each text keeps a contains check from matching across two views; hidden
		// views add nothing.
		return view.isShown() && view instanceof TextView ? ((TextView) view).getText() + "|" : "";
	}

	static void assertAt(Vec3 expected, Vec3 actual) {
		assertEquals(expected.x, actual.x, 1e-6f);
		assertEquals(expected.y, actual.y, 1e-6f);
		assertEquals(expected.z, actual.z, 1e-6f);
	}

	@Test
	public void aRaceReachesTheFinishAndShowsItsResults() {
		openLevel();
		race();
		assertTrue(texts(activity.getWindow().getDecorView()).contains("1/1 "));
		Host.frames(activity, () -> scene.eventHistory.values.size() == 1);
		// the checkpoint shows the race time and the difference to the gold avatar
		String hud = texts(activity.getWindow().getDecorView());
		// valueAt(0) is the checkpoint's time, the first entry of the event history.
		assertTrue(hud, hud.contains("Time\n     " + GameState.formatTime(scene.eventHistory.valueAt(0))));
		Host.frames(activity, () -> GameState.inMenu);
		String results = "";
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			results += texts(dialog.getWindow().getDecorView());
		}
		assertTrue(results, results.contains("Result-Time: " + GameState.formatTime(scene.eventHistory.last())));
		assertTrue(results, results.contains("Race Won! Gold Medal!"));
		// One entry for the checkpoint and one for the finish.
		assertEquals(2, scene.eventHistory.values.size());
		// back at the level info with its medal panel
		assertTrue(Host.buttons(activity).contains("[Play against Gold]"));
	}

	@Test
	public void thePauseItemsAndAFallOverTheEdge() {
		openLevel();
		race();
		Host.frames(activity, () -> scene.eventHistory.values.size() == 1);
		// the pause holds the race; Resume goes on from there
		Host.click(activity, "||");
		assertTrue(Host.buttons(activity).contains("[Resume] [Last Checkpoint] [Restart] [<Quit Level>]"));
		// Counter and position are saved so the next twenty paused frames can be shown to change
		// neither.
		int counter = Settings2.counter;
		Vec3 at = new Vec3();
		at.set(scene.ball.position);
		frames(20);
		assertEquals(counter, Settings2.counter);
		assertAt(at, scene.ball.position);
		Host.click(activity, "Resume");
		assertFalse(Host.buttons(activity).contains("[Resume]"));
		frames(5);
		// The counter goes up by one per drawn frame, so five frames after Resume add exactly 5.
		assertEquals(counter + 5, Settings2.counter);
		// Last Checkpoint puts the ball back there, standing, and the race goes on
		Host.click(activity, "||");
		Host.click(activity, "Last Checkpoint");
		assertAt(TileEffects.checkpointPosition, scene.ball.position);
		// Zero speed, compared with no tolerance: the ball is put back standing.
		assertEquals(0, scene.ball.velocity.length(), 0);
		frames(5);
		assertTrue(scene.ball.velocity.length() > 0);
		// Restart counts down again from the start
		Host.click(activity, "||");
		Host.click(activity, "Restart");
		// Restart clears the event history before the countdown starts again.
		assertEquals(0, scene.eventHistory.values.size());
		countdown();
		// a tilt to the right, then a jump on the right half, carries the ball over the edge
		activity.renderer.tilt = 3.0f;
		Host.frames(activity, () -> Settings2.counter >= 10);
		activity.renderer.tilt = 0.0f;
		// x 700 lies in the right half of the 800 dp wide view.
		touch(700);
		Host.frames(activity, () -> GameState.inMenu);
		assertEquals("   Over the edge...   ", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// The same fall depth of -2 that the rules test uses to stop a run.
		assertTrue(scene.ball.position.z < -2.0f);
		assertTrue(Host.buttons(activity).contains("[Play against Gold]"));
		// Quit Level asks first: No goes back to the pause, Yes to the main menu and the title
		race();
		// 120 frames take the race past the countdown before the pause.
		frames(120);
		Host.click(activity, "||");
		Host.click(activity, "<Quit Level>");
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Quit Level?"));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(Host.buttons(activity).contains("[Resume]"));
		Host.click(activity, "<Quit Level>");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.buttons(activity).contains("[Play] [Help] [<Exit>]"));
		assertSame(Smooth.titleState, activity.renderer.getScene());
		// message 4 sets the race scene back over the title
		activity.uiHandler.sendEmptyMessage(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(scene, activity.renderer.getScene());
	}
}
