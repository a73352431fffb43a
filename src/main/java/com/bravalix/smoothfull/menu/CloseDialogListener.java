package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;

/**
 * This listener just dismisses a dialog through clicking on a button of it.
 */
final class CloseDialogListener implements DialogInterface.OnClickListener{

	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick
	 * (android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancels rather than dismisses, so cancel listeners are triggered too.
		dialog.cancel();
	}
	
}
