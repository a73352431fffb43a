package com.bravalix.smoothfull;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalix.smoothfull.stub.StubGL;

import java.io.FileOutputStream;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start example: launches Smooth in the stand-in host, does the GL thread's part with the GL
 * stand-in until the title scene has loaded and the main menu shows, then writes a screenshot to
 * target/start.png and prints the visible menu buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartExample {

	/** Starts the app and draws frames until the main menu shows over the title scene. */
	static Smooth start() {
		Smooth activity = Robolectric.buildActivity(Smooth.class).setup().get();
		GL10 gl = StubGL.create();
		activity.renderer.onSurfaceCreated(gl, null);
		activity.renderer.onSurfaceChanged(gl, 800, 480);
		long end = System.nanoTime() + 180000000000L;
		while (!menuShows(activity) && System.nanoTime() < end) {
			activity.renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	static boolean menuShows(Smooth activity) {
		View menu = activity.findViewById(R.id.menucontainer);
		return Smooth.titleState != null && menu.isShown() && !visibleButtons(menu).isEmpty();
	}

	/** The texts of the visible buttons under a view. */
	static String visibleButtons(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(visibleButtons(((ViewGroup) view).getChildAt(i)));
			}
		} else if (view.isShown() && view.isClickable() && view instanceof TextView) {
			out.append('[').append(((TextView) view).getText()).append("] ");
		}
		return out.toString();
	}

	@Test
	public void run() throws Exception {
		Smooth activity = start();
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Licence dialog: " + (dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage() : "none"));
		System.out.println("Main menu: " + visibleButtons(root));
		System.out.println("Screenshot: target/start.png");
	}
}
