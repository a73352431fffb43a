package com.bravalix.smoothfull;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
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

	@Test
	public void run() throws Exception {
		Smooth activity = Host.start();
		View root = activity.getWindow().getDecorView();
		// Must run before drawing, or the screenshot shows the views fully transparent.
		endFades(root);
		// 800 by 480 pixels matches the w800dp-h480dp qualifiers, since mdpi has one pixel per dp.
		Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With no dialog shown the latest dialog is null, so "none" is printed.
		System.out.println("Licence dialog: " + (dialog != null && dialog.isShowing() ? org.robolectric.Shadows.shadowOf(dialog).getMessage() : "none"));
		System.out.println("Main menu: " + Host.buttons(activity));
		System.out.println("Screenshot: target/start.png");
	}

	/**
	 * Ends the views' fade-ins as their 300 ms would on a device: drawn here outside the host's frames,
	 * the drawing time stays 0 and a fade-in would stay at its first, transparent frame.
	 */
	static void endFades(View view) {
		// Cleared on every view in the tree, since each child may carry its own fade-in.
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endFades(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
