/*
 * Shows a labeled message dialog with an Ok button. The message says no connection could be
 * established and asks the player to retry.
 */
package com.bravalix.smoothfull.menu;

final class ConnectionErrorRunnable implements Runnable {

	final MainMenu screen;

	ConnectionErrorRunnable(MainMenu mainMenu) {
		this.screen = mainMenu;
	}

	@Override
	public final void run() {
		Dialogs.showLabeledMessage(
				screen.context,
				"Sorry, can't establish connection.\n\nPlease refresh your currency on the right side and try again...\n\nIt may need 3 tries :-(",
				"Ok");
	}
}
