/*
 * Copies the shared GameState.progress value into the menu's progress bar when run.
 */
package com.bravalix.smoothfull.menu;

final class ProgressUpdater implements Runnable {

	final MainMenu screen;

	ProgressUpdater(MainMenu mainMenu) {
		this.screen = mainMenu;
	}

	@Override
	public final void run() {
		screen.progressBar.setProgress(GameState.progress);
	}
}
