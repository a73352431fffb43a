/*
 * Makes the blank panel's first button visible, then sends empty message 31 to the game handler.
 */
package com.bravalix.smoothfull.menu;

import android.view.View;

final class ShowFirstItemRunnable implements Runnable {
	final MainMenu screen;

	ShowFirstItemRunnable(MainMenu mainMenu) {
		this.screen = mainMenu;
	}

	@Override
	public final void run() {
		((StyledButton) MainMenu.blankPanel.buttons.get(0)).button
				.setVisibility(View.VISIBLE);
		screen.gameHandler.sendEmptyMessage(31);
	}
}
