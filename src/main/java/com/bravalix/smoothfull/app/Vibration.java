/*
 * Vibrates for 200 milliseconds, then sends message 40 to the handler if one is set; vibrator must
 * be assigned first.
 */
package com.bravalix.smoothfull.app;

import android.os.Handler;
import android.os.Vibrator;

public final class Vibration {
  static Vibrator vibrator; 
  static Handler handler = null;
  public static void vibrate() {
	vibrator.vibrate(200); 
	if (handler != null) {
		handler.sendEmptyMessage(40);
	}
  }
  public static void setHandler(Handler ha) {
	handler = ha;
  }
}
