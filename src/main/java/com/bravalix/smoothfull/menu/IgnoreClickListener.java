package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;

/**
 * Does nothing; the dialog still closes on its own when a button is pressed.
 */
final class IgnoreClickListener implements DialogInterface.OnClickListener {

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick
	 * (android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Can be left blank
    }

}
