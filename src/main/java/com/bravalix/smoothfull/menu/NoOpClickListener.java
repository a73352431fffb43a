/*
 * Click listener with an empty onClick; AlertDialog buttons still dismiss the dialog.
 */
package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface dialog, int which) {
		// no operation (noop)
	}

}
