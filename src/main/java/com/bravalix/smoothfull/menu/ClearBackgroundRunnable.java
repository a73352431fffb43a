package com.bravalix.smoothfull.menu;

import android.view.View;

/**
 * Ends loading: drops the background, hides the progress bar, then clicks the active button (the
 * main menu, or the level info after a level load).
 */
final class ClearBackgroundRunnable implements Runnable {
	final MainMenu screen;

	ClearBackgroundRunnable(MainMenu mainMenu) {
		this.screen = mainMenu;
	}

	@Override
	public final void run() {
		MainMenu.loadingPanel.container.setBackgroundResource(0);
		screen.progressBar.setVisibility(View.GONE);
		MainMenu.loadingPanel.hide();
		// performClick goes through MenuClickListener, so the double-click guard applies to it.
		MainMenu.activeButton.performClick();
	}
}
