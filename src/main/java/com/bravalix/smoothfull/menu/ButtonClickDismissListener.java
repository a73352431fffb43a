package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * This listener simulates the click on another button and dismisses the dialog.
 */
final class ButtonClickDismissListener implements DialogInterface.OnClickListener {
	private final Button button;
	
	ButtonClickDismissListener(Button button) {
		this.button = button;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The click runs first so its handler acts while the dialog is still on screen.
		button.performClick();
		dialog.cancel();
	}
}
