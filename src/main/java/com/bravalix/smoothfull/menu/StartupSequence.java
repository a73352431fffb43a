package com.bravalix.smoothfull.menu;

/**
 * Runs the timed startup steps off the UI thread, posting each step to the main handler in order.
 */
final class StartupSequence implements Runnable {
	final MainMenu owner;

	StartupSequence(MainMenu owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			System.gc();
			// The first wait is firstItemDelay; the later steps are each spaced by itemDelay.
			Thread.sleep(GameState.firstItemDelay);
		} catch (InterruptedException ignored) {
		}
		MainMenu.mainHandler.post(this.owner.firstItemRunnable);
		try {
			Thread.sleep(GameState.itemDelay);
		} catch (InterruptedException ignored) {
		}
		MainMenu.mainHandler.post(this.owner.secondItemRunnable);
		try {
			Thread.sleep(GameState.itemDelay);
		} catch (InterruptedException ignored) {
		}
		MainMenu.mainHandler.post(this.owner.thirdItemRunnable);
		// Cleared right after the third item is posted, before that runnable may have run on the main
		// thread.
		GameState.newGame = false;
		try {
			Thread.sleep(GameState.itemDelay);
		} catch (InterruptedException ignored) {
		}
		MainMenu.mainHandler.post(this.owner.hideItemsRunnable);
	}
}
