/*
 * Drives the running app through Host under Robolectric: the title scene, Help, Exit, the sound
 * and graphics toggles, the performance check, and the license and compatibility dialogs. A proxy
 * GL forwards every call to Host's stub and notes where the camera stands, so titleFlight can
 * measure camera motion. resetStatics restores the statics that outlive a test in this JVM, and
 * start draws until loading ends. The small helpers touch the surface, read dialogs and started
 * activities, and reach private fields by reflection.
 */
package com.bravalix.smoothfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalix.smoothfull.app.LicenseChecker;
import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.app.SceneRenderer;
import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.geometry2.Vec3;
import com.bravalix.smoothfull.menu.GameState;
import com.bravalix.smoothfull.menu.Layout;
import com.bravalix.smoothfull.menu.MainMenu;
import com.bravalix.smoothfull.menu.MusicPlayer;
import com.bravalix.smoothfull.menu.SoundPlayer;
import com.bravalix.smoothfull.ribbon.GameLoop;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Title flight, Help, Exit, Setup and the outside services, in the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenusTest {
	/** The camera eye of the last frame: renderScene moves to it right after gluLookAt. */
	final Vec3 eye = new Vec3();
	/**
	 * Set by glMultMatrixf so that only the next glTranslatef is taken as the eye; later
	 * translations in the frame are ignored until the next glMultMatrixf.
	 */
	boolean looked;
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class[] {GL11.class},
			(proxy, method, args) -> {
				if (method.getName().equals("glMultMatrixf")) {
					looked = true;
				} else if (looked && method.getName().equals("glTranslatef")) {
					looked = false;
					eye.set((Float) args[0], (Float) args[1], (Float) args[2]);
				}
				// Every call, whether noted or not, still goes on to the stub GL.
				return method.invoke(Host.gl, args);
			});

	/** The app's statics outlive a test in this JVM: the ones these tests rely on start afresh. */
	@Before
	public void resetStatics() throws Exception {
		GameState.musicMode = GameState.musicOff;
		GameState.quality = GameState.qualityHigh;
		GameState.touchHeld = false;
		Settings2.perfTestRunning = false;
		// MainMenu ignores a repeated click on the same button, as the exit test shows. The
		// remembered id must therefore be cleared, or a test's first click could be dropped.
		Field last = MainMenu.class.getDeclaredField("lastClickedId");
		last.setAccessible(true);
		last.setInt(null, -1);
		// Gives the shadow media player a length of 1000 ms for the music resource.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.bravalix.smoothfull/"
				+ R.raw.zikweb), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The main menu with its setup toggles, as it shows after the start. */
	static final String MAIN = "[Music & Sound:\nOff] [Graphics:\nHi Quality] [Performance\nCheck] [Play] [Help] [<Exit>] ";

	/**
	 * Starts the app and draws on until the loading panel has gone, as it clicks the main button then;
	 * a loading watcher left by an earlier test in this JVM may do the same a little later.
	 */
	Smooth start() {
		Smooth activity = Host.start();
		// Swaps in the recording proxy after Host.start, so that frames drawn from here on report
		// the eye.
		Renderer.setGl(gl);
		// Waits for the "Loading..." text to leave; the 30 frames after that let the menu settle.
		Host.frames(activity, () -> !shows(activity.getWindow().getDecorView(), "Loading..."));
		draw(activity, 30);
		return activity;
	}

	static boolean shows(View view, String text) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text);
	}

	void draw(Smooth activity, int frames) {
		for (int i = 0; i < frames; i++) {
			activity.renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void touch(Smooth activity, int action) {
		View view = activity.findViewById(R.id.glsurfaceview);
		// Touches the middle of the 800 by 480 surface that Host set up.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 400, 240, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(Smooth activity, int id) {
		return activity.findViewById(id).isShown();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The dialog's message, or the text of the styled button set as its view. */
	static String text(AlertDialog dialog) {
		CharSequence message = shadowOf(dialog).getMessage();
		// Dialogs built around a styled button carry no message, so the text comes from the button
		// set as their view.
		return String.valueOf(message != null && message.length() > 0 ? message : ((TextView) shadowOf(dialog).getView()).getText());
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String opened(Smooth activity) {
		// Null when nothing was started; anything started must be a view intent, and its data
		// string is returned.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	static Vec3 copy(Vec3 v) {
		Vec3 out = new Vec3();
		out.set(v);
		return out;
	}

	static float distance(Vec3 a, Vec3 b) {
		Vec3 d = new Vec3();
		d.setToDifference(a, b);
		return d.length();
	}

	@Test
	public void titleFlight() {
		Smooth activity = start();
		GameLoop title = Smooth.titleState;
		assertSame(title, activity.renderer.getScene());
		Vec3[] before = {copy(title.avatarFollower.getPoint(0)), copy(title.bestFollower.getPoint(0)),
				copy(title.cameraFollower.getPoint(0))};
		// Every frame draws the title with its orbiting camera and moves the three trail followers.
		int phase = SceneRenderer.frameCounter;
		// One frame is drawn first, so the eye compared below is one the proxy has already
		// recorded. The nine frames after it must move the eye and advance frameCounter by one per
		// frame.
		draw(activity, 1);
		Vec3 lastEye = copy(eye);
		draw(activity, 9);
		assertTrue(distance(lastEye, eye) > 0);
		assertEquals(phase + 10, SceneRenderer.frameCounter);
		assertTrue(distance(before[0], title.avatarFollower.getPoint(0)) > 0);
		assertTrue(distance(before[1], title.bestFollower.getPoint(0)) > 0);
		assertTrue(distance(before[2], title.cameraFollower.getPoint(0)) > 0);

		// A touch jumps the orbit on (7) and speeds it up while held (25); the title keeps its menu.
		phase = SceneRenderer.frameCounter;
		// Per the asserts, a touch down advances the counter by Layout.width at once, and one held
		// frame adds 11. After the release, a frame adds 1 again.
		touch(activity, MotionEvent.ACTION_DOWN);
		assertEquals(phase + Layout.width, SceneRenderer.frameCounter);
		draw(activity, 1);
		assertEquals(phase + Layout.width + 11, SceneRenderer.frameCounter);
		assertTrue(shown(activity, R.id.menucontainer));
		touch(activity, MotionEvent.ACTION_UP);
		phase = SceneRenderer.frameCounter;
		draw(activity, 1);
		assertEquals(phase + 1, SceneRenderer.frameCounter);

		// On a loaded level's info, holding hides the menu and brings the camera close to the avatar.
		Host.click(activity, "Play");
		Host.click(activity, "Tutorial");
		Host.click(activity, "Tut 1");
		Host.frames(activity, () -> Host.buttons(activity).contains("[Play against Gold]"));
		draw(activity, 120);
		GameLoop level = activity.renderer.getScene();
		assertNotSame(title, level);
		// Distance from the eye to the camera follower's point 27: above 3 before the hold, below
		// 1.5 after 150 held frames.
		float far = distance(eye, level.cameraFollower.getPoint(27));
		touch(activity, MotionEvent.ACTION_DOWN);
		assertFalse(shown(activity, R.id.menucontainer));
		assertFalse(shown(activity, R.id.textcontainer));
		draw(activity, 150);
		float near = distance(eye, level.cameraFollower.getPoint(27));
		assertTrue(far > 3 && near < 1.5f);
		// Releasing brings back the level info and its buttons.
		touch(activity, MotionEvent.ACTION_UP);
		assertTrue(shown(activity, R.id.textcontainer));
		assertTrue(Host.buttons(activity).contains("[Play against Gold]"));
	}

	@Test
	public void help() {
		Smooth activity = start();
		Host.click(activity, "Help");
		assertEquals("[Documentation] [Webpage] [About] [<Back>] ", Host.buttons(activity));
		// Documentation and Webpage each start a view intent for their page and leave the Help
		// buttons in place.
		Host.click(activity, "Documentation");
		assertEquals("http://smooth3d.bravalix.de/documentation_smooth.html", opened(activity));
		Host.click(activity, "Webpage");
		assertEquals("http://smooth3d.bravalix.de/index.html", opened(activity));
		Host.click(activity, "<Back>");
		assertEquals(MAIN, Host.buttons(activity));

		Host.click(activity, "Help");
		Host.click(activity, "About");
		assertTrue(Host.buttons(activity).startsWith("[Programming &"));
		Host.click(activity, "<Back>");
		assertEquals(MAIN, Host.buttons(activity));

		Host.click(activity, "Help");
		Host.click(activity, "About");
		// Within About, the music credit button opens its licence page.
		Host.click(activity, "Music: ");
		Host.click(activity, "Music:\nFOG");
		assertEquals("http://creativecommons.org/licenses/by/2.5/", opened(activity));
		Host.click(activity, "<Back>");
		assertEquals(MAIN, Host.buttons(activity));
	}

	@Test
	public void exit() {
		Smooth activity = start();
		Host.click(activity, "<Exit>");
		AlertDialog dialog = dialog();
		assertEquals("Exit Game?", text(dialog));
		// Buttons: neutral is Yes, positive is Rate, negative is No.
		assertEquals("Yes Rate No", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + " "
				+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertNull(opened(activity));

		// The same button again is the ignored second click; the third opens the dialog anew.
		Host.click(activity, "<Exit>");
		assertSame(dialog, dialog());
		Host.click(activity, "<Exit>");
		assertNotSame(dialog, dialog());
		assertTrue(dialog().isShowing());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.bravalix.smoothfull", opened(activity));
		assertFalse(activity.isFinishing());

		// After another button, the next click on Exit acts at once.
		Host.click(activity, "Help");
		Host.click(activity, "<Back>");
		Host.click(activity, "<Exit>");
		// Yes, on the neutral button, finishes the activity.
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setup() throws Exception {
		Smooth activity = start();
		assertEquals(MAIN, Host.buttons(activity));
		Host.click(activity, "Music & Sound:\nOff");
		assertTrue(Host.buttons(activity).startsWith("[Music & Sound:\nOn] [Graphics:\nHi Quality]"));
		// The player is a static field of MusicPlayer, read by reflection. It still plays after
		// 1500 ms, which is past the 1000 ms length registered for it.
		MediaPlayer player = (MediaPlayer) read(MusicPlayer.class, "player", null);
		assertTrue(player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(player.isPlaying());
		SoundPool sounds = (SoundPool) read(SoundPlayer.class, "soundPool", Smooth.soundPlayer);
		// Message 31 to the UI handler plays the ping while sound is on; with sound off, the same
		// message plays nothing.
		activity.uiHandler.sendEmptyMessage(31);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.snd_ping1));

		// A pause releases the music and the sounds; the resume makes both anew.
		activity.onPause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// The released pool shows as its superclass's mState field reading 0.
		assertEquals(0, read(SoundPool.class.getSuperclass(), "mState", sounds));
		// onResume builds a new player and pool, so both are read again.
		activity.onResume();
		player = (MediaPlayer) read(MusicPlayer.class, "player", null);
		sounds = (SoundPool) read(SoundPlayer.class, "soundPool", Smooth.soundPlayer);
		assertTrue(player.isPlaying());

		Host.click(activity, "Music & Sound:\nOn");
		assertEquals(MAIN, Host.buttons(activity));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		shadowOf(sounds).clearPlayed();
		activity.uiHandler.sendEmptyMessage(31);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.snd_ping1));

		// Low quality turns the smoothed lighting off when the chosen level loads (message 3).
		Host.click(activity, "Graphics:\nHi");
		assertTrue(Host.buttons(activity).startsWith("[Music & Sound:\nOff] [Graphics:\nLow Quality] [Performance"));
		assertEquals(GameState.qualityLow, GameState.quality);
		Host.click(activity, "Play");
		Host.click(activity, "Tutorial");
		Host.click(activity, "Tut 1");
		// Both flags read false once Tut 1 is chosen under low quality.
		assertFalse(Settings2.showFps);
		assertFalse(Settings2.showGrid);
	}

	/**
	 * Static fields are read with of set to null.
	 */
	static Object read(Class<?> owner, String name, Object of) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	@Test
	public void performanceCheck() {
		Smooth activity = start();
		Host.click(activity, "Performance");
		AlertDialog dialog = dialog();
		assertTrue(text(dialog).startsWith("Performance Test"));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(Settings2.perfTestRunning);
		// The host's clock stands still between frames here: each frame moves it on by 18 ms.
		int frames = 0;
		// Draws until a dialog other than the confirmation appears, for at most 1000 frames; the
		// result dialog ends the loop.
		while (dialog() == dialog && frames++ < 1000) {
			activity.renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(18));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Settings2.perfTestRunning);
		// The average over frameSamples is 1000 / 18, about 55.6 frames a second, within one.
		assertEquals(1000f / 18, Settings2.fpsAccumulator / Settings2.frameSamples, 1f);
		assertTrue(text(dialog()).contains("PASSED"));
		assertEquals(MAIN, Host.buttons(activity));

		// The verdict's threshold: an average of exactly 35 frames a second passes, less fails.
		Settings2.frameSamples = 6;
		Settings2.fpsAccumulator = 6 * 35;
		// Message 33 shows the verdict for the set totals: 210 / 6 = 35 passes, while 209.9 / 6,
		// about 34.98, fails.
		activity.uiHandler.sendEmptyMessage(33);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(dialog()).contains("PASSED"));
		Settings2.fpsAccumulator = 6 * 35 - 0.1f;
		activity.uiHandler.sendEmptyMessage(33);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(dialog()).contains("FAILED"));
	}

	@Test
	public void outsideServices() throws Exception {
		Smooth activity = start();
		// The start shows a dialog at once; it is kept so it can be told apart from the next one.
		AlertDialog notLicensed = dialog();
		// The object in the checker field of the activity's soundEffects, a LicenseChecker,
		// reached by reflection and called directly below.
		com.google.a.a.a.m callback = (com.google.a.a.a.m) read(LicenseChecker.class, "checker", activity.soundEffects);
		callback.a(291);
		shadowOf(Looper.getMainLooper()).idle();
		// After the first call, a new dialog must offer Retry, and pressing Retry brings back the
		// not-licensed message.
		AlertDialog retry = dialog();
		assertNotSame(notLicensed, retry);
		assertTrue(text(retry).startsWith("Unable to validate license"));
		assertEquals("Retry", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		press(retry, AlertDialog.BUTTON_POSITIVE);
		assertTrue(text(dialog()).startsWith("This application is not licensed"));

		callback.b(3);
		shadowOf(Looper.getMainLooper()).idle();
		// The second call shows its argument as an application error, and that dialog's negative
		// button finishes the activity.
		assertEquals("Application error: 3", text(dialog()));
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		// Once the activity is finishing, the callback shows nothing more.
		AlertDialog last = dialog();
		callback.a(291);
		callback.b(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(last, dialog());

		// The refusal at every start: Buy app opens the market page and closes, Exit closes.
		Smooth buyer = Robolectric.buildActivity(Smooth.class).setup().get();
		assertEquals("Buy app", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://market.android.com/details?id=com.bravalix.smoothfull", opened(buyer));
		assertTrue(buyer.isFinishing());
		Smooth leaver = Robolectric.buildActivity(Smooth.class).setup().get();
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(opened(leaver));
		assertTrue(leaver.isFinishing());

		// The compatibility dialog (message 30 through MessageBus) closes the app.
		Smooth unfit = Robolectric.buildActivity(Smooth.class).setup().get();
		// Posts the compatibility message; the main looper must run before the dialog exists.
		MessageBus.notifyCompatibilityIssue();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(dialog()).startsWith("Compatibility Issues..."));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(unfit.isFinishing());
	}
}
