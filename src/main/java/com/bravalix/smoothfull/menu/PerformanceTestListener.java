package com.bravalix.smoothfull.menu;

import android.os.Handler;
import android.content.DialogInterface;
import com.bravalix.smoothfull.app.Settings2;

/**
 * The listener that starts the performance test.
 */
final class PerformanceTestListener implements DialogInterface.OnClickListener {
	private final Handler handler;
	
	PerformanceTestListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Settings2.perfTestRunning means the performance test is still running
		new ToastManager(Dialogs.context).showMessage("Performance test running. Please wait...");
		// The sample counters are cleared first so the test only averages fresh frames.
		Settings2.fpsAccumulator = 0;
		Settings2.frameSamples = 0;
		// Setting perfTestRunning last starts the measurement; the waiter thread polls this flag until the
		// test finishes.
		Settings2.perfTestRunning = true;
		Thread thread = new Thread(new PerformanceTestWaiter(this, handler));
		thread.start();
	}
}
