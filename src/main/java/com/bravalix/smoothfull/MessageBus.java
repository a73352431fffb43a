package com.bravalix.smoothfull;

import android.os.Handler;

/**
 * Static access to the UI thread handler.
 */
public final class MessageBus {

	static Handler handler;

	/**
	 * Sends message 30, which shows the compatibility dialog whose only button closes the
	 * activity.
	 */
	public static void notifyCompatibilityIssue() {
		handler.sendEmptyMessage(30);
	}

}
