/*
 * Gives a dialog button a listener whose onClick has an empty body, so the press itself runs no
 * code of its own.
 */
package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener{

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick
	 * (android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) { }
	
}
