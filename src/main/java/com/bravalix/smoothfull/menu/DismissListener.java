/*
 * Closes the dialog with cancel() whenever one of its buttons is pressed, whichever button it was.
 */
package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick
	 * (android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
	}

}
