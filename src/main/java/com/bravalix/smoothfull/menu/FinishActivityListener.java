package com.bravalix.smoothfull.menu;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The listener for the dialog that exits the application. This listener
 * finishes the activity when the exit button is clicked.
 */
final class FinishActivityListener implements DialogInterface.OnClickListener{
	
	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick
	 * (android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The cast fails unless Dialogs.context is an Activity.
		Activity activity = (Activity) Dialogs.context;
		activity.finish();
	}
	
}
