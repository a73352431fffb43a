package com.bravalix.smoothfull;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/** Call "finish" for current activity on clicking button in dialog. */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
	/**
	 * Must be an Activity at runtime, because onClick casts it to call finish.
	 */
	private final Context theActivity;

	FinishOnClickListener(Context aContext) {
		theActivity = aContext;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((Activity) theActivity).finish();
	}

}
