package com.bravalix.smoothfull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalix.smoothfull.stub.StubGL;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

/** Does the host's part for the tests: starts Smooth, draws frames as the GL thread would, clicks. */
final class Host {
	/**
	 * One stub GL is shared by every test in the JVM.
	 */
	static final GL10 gl = StubGL.create();

	/** Starts the app and draws frames until the main menu shows over the title scene. */
	static Smooth start() {
		Smooth activity = Robolectric.buildActivity(Smooth.class).setup().get();
		// No GL thread runs under Robolectric, so the surface callbacks are made here by hand. 800
		// by 480 matches the tests' screen qualifiers.
		activity.renderer.onSurfaceCreated(gl, null);
		activity.renderer.onSurfaceChanged(gl, 800, 480);
		// The title scene must exist, the menu must show with Play, and no progress bar may be
		// visible.
		frames(activity, () -> Smooth.titleState != null && activity.findViewById(R.id.menucontainer).isShown()
				&& buttons(activity).contains("[Play]") && !loading(activity.getWindow().getDecorView()));
		return activity;
	}

	/** Whether a loading bar shows: the menu's loading panel is up until its thread posts the end. */
	static boolean loading(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (loading(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return view instanceof android.widget.ProgressBar && view.isShown();
	}

	/** Draws frames, idling the main looper after each, until done holds (at most three minutes). */
	static void frames(Smooth activity, java.util.function.BooleanSupplier done) {
		// The limit is 180 seconds. On timeout the loop just returns, and the caller's next
		// assertion reports the failure.
		long end = System.nanoTime() + 180000000000L;
		while (!done.getAsBoolean() && System.nanoTime() < end) {
			activity.renderer.onDrawFrame(gl);
			// Idling after each frame runs the messages the renderer posted to the main thread
			// during it.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts of the visible buttons in the window, each in brackets. */
	static String buttons(Smooth activity) {
		return buttons(activity.getWindow().getDecorView());
	}

	/**
	 * Groups add only their children's texts. A leaf counts only when it is a shown, clickable
	 * TextView, and each text is followed by a space.
	 */
	static String buttons(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(buttons(((ViewGroup) view).getChildAt(i)));
			}
		} else if (view.isShown() && view.isClickable() && view instanceof TextView) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		return out.toString();
	}

	/** Opens a level from the main menu: Play, its group, the level; waits for the medal panel. */
	static void open(Smooth activity, String group, String level) {
		click(activity, "Play");
		click(activity, group);
		click(activity, level);
		frames(activity, () -> buttons(activity).contains("[Play against Gold]"));
	}

	/** Clicks the visible button whose text starts with the given text, then idles the looper. */
	static void click(Smooth activity, String text) {
		View button = find(activity.getWindow().getDecorView(), text);
		if (button == null) {
			throw new AssertionError("no button " + text + " in " + buttons(activity));
		}
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first depth-first match by prefix. "Play" therefore finds "Play against Gold" as
	 * well, if that comes first.
	 */
	static View find(View view, String text) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		} else if (view.isShown() && view.isClickable() && view instanceof TextView
				&& ((TextView) view).getText().toString().startsWith(text)) {
			return view;
		}
		return null;
	}
}
