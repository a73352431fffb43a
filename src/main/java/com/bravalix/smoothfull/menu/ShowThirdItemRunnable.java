/*
 * Makes the blank panel's third button visible, sends message 32 instead of 31, and starts the
 * in-game overlay's update thread.
 */
package com.bravalix.smoothfull.menu;

import android.view.View;

final class ShowThirdItemRunnable implements Runnable {
	final MainMenu screen;

	ShowThirdItemRunnable(MainMenu mainMenu) {
		this.screen = mainMenu;
	}

	@Override
	public final void run() {
		((StyledButton) MainMenu.blankPanel.buttons.get(2)).button
				.setVisibility(View.VISIBLE);
		screen.gameHandler.sendEmptyMessage(32);
		MainMenu.inGameOverlay.startUpdateThread();
	}
}
