package com.bravalix.smoothfull.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The "Rate" button of the exit dialog: opens the app's market page.
 */
final class RatePromptListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dialogs.context is set by the exit dialog before it is built.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// startActivity throws ActivityNotFoundException when no app on the device handles market:
		// links.
		intent.setData(Uri.parse("market://details?id=com.bravalix.smoothfull"));
		Dialogs.context.startActivity(intent);
	}
}
