package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * This listener sends message 13 to the handler.
 */
final class BackMessageListener implements DialogInterface.OnClickListener {
	private final Handler handler;
	
	BackMessageListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is not cancelled here; message 13 (music mode changed) is the same code the
		// sound toggle buttons send.
		handler.sendEmptyMessage(13);
	}
}
