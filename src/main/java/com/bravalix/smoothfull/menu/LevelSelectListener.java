package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * This listener increases the current level by one, and simulates
 * the click on the respective button.
 */
final class LevelSelectListener implements DialogInterface.OnClickListener {
	/**
	 * Clicking the button sends it through its normal click listener with the new level.
	 */
	private final Button button;
	
	LevelSelectListener(Button button) {
		this.button = button;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The level is advanced before the click so the handler already sees the next level.
		GameState.currentLevel++;
		button.performClick();
	}
}
