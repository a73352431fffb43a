package com.bravalix.smoothfull;

import android.view.MotionEvent;
import android.view.View;

import com.bravalix.smoothfull.app.Renderer;
import com.bravalix.smoothfull.menu.GameState;

/** Handles tap and drag events on the game view. */
final class GameTouchListener implements View.OnTouchListener {
	final Smooth activity;

	GameTouchListener(Smooth activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// While inMenu is true touches go to the menu messages; otherwise they steer the race.
		if (!GameState.inMenu) {
			// left half drags, right half taps
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press on the left half of the screen starts a drag that lasts until release; a
				// press on the right half only sets a tap flag for the renderer to consume.
				if (event.getX() < Renderer.screenWidth * 0.5) {
					activity.renderer.dragging = true;
				} else {
					activity.renderer.pendingTap = true;
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.renderer.dragging = false;
			}

		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.uiHandler.sendEmptyMessage(7);

				activity.uiHandler.sendEmptyMessage(25);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.uiHandler.sendEmptyMessage(26);
			}
		}


		// Always consumes the event, so later MOVE and UP events keep coming to this listener.
		return true;
	}

}
