/*
 * Makes the blank panel's second button, index 1, visible, then sends empty message 31 to the game
 * handler.
 */
package com.bravalix.smoothfull.menu;

import android.view.View;

final class ShowSecondItemRunnable implements Runnable {
	final MainMenu screen;

	ShowSecondItemRunnable(MainMenu mainMenu) {
		this.screen = mainMenu;
	}

	@Override
	public final void run() {
		((StyledButton) MainMenu.blankPanel.buttons.get(1)).button
				.setVisibility(View.VISIBLE);
		screen.gameHandler.sendEmptyMessage(31);
	}
}
