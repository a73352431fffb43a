package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * This listener sends message 34 to the handler and dismisses the dialog.
 */
final class SendMessageDismissListener implements DialogInterface.OnClickListener {
	private final Handler handler;
	
	SendMessageDismissListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The message is queued before the dialog closes, so the handler runs afterwards on its
		// own looper.
		handler.sendEmptyMessage(34);
		dialog.cancel();
	}
}
