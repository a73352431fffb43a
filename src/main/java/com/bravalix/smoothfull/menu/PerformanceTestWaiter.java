package com.bravalix.smoothfull.menu;

import android.os.Handler;
import com.bravalix.smoothfull.app.Settings2;

/**
 * This runnable is used on the performance check. It waits for the performance
 * check to end and then sends messages 33 and 34 to the handler.
 */
final class PerformanceTestWaiter implements Runnable {
	final PerformanceTestListener owner;
	private final Handler handler;
	
	PerformanceTestWaiter(PerformanceTestListener owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		// Busy-waits on a CPU core until the renderer clears perfTestRunning; only then are messages 33 and
		// 34 sent, in that order.
		while (Settings2.perfTestRunning) {
			
		}
		handler.sendEmptyMessage(33);
		handler.sendEmptyMessage(34);
	}
}
