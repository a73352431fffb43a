/*
 * Forwards a dialog button press to a stored Button through performClick, so that button's own
 * click listener runs; the dialog is not closed here.
 */
package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * This listener simulates the click on another button.
 */
final class ButtonClickListener implements DialogInterface.OnClickListener {
	private final Button button;
	
	ButtonClickListener(Button button) {
		this.button = button;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		button.performClick();
	}
}
