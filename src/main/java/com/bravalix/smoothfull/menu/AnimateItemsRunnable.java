/*
 * Hides all menu panels and shows the in-game bottom bar. It then starts the fade animation on the
 * blank panel's first three buttons and sets each one to GONE.
 */
package com.bravalix.smoothfull.menu;

import android.view.View;

final class AnimateItemsRunnable implements Runnable {
	final MainMenu screen;

	AnimateItemsRunnable(MainMenu mainMenu) {
		this.screen = mainMenu;
	}

	@Override
	public final void run() {
		screen.hideAllPanels();
		MainMenu.inGameOverlay.bottomBar.setVisibility(View.VISIBLE);
		for (int i = 0; i < 3; i++) {
			((StyledButton) MainMenu.blankPanel.buttons.get(i)).button
					.startAnimation(screen.fadeAnimation);
			((StyledButton) MainMenu.blankPanel.buttons.get(i)).button
					.setVisibility(View.GONE);
		}
	}
}
