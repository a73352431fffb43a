package com.bravalix.smoothfull.menu;

import android.view.View;

/**
 * Ends loading: drops the background, hides the progress bar, then opens the main menu through a
 * simulated click.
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
		MainMenu.mainButton.performClick();
	}
}
