package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;

/**
 * This listener shows the lesson help and closes the dialog.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick
	 * (android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dialogs.context must still be set when this runs; the help is shown before this dialog
		// closes.
		Dialogs.showLessonHelp(Dialogs.context);
		dialog.cancel();
	}

}
