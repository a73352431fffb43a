/*
 * Handles the license dialog's positive button. With retry set it starts another license check;
 * otherwise it opens this app's store page through an ACTION_VIEW intent and finishes the
 * activity.
 */
package com.bravalix.smoothfull.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class LicenseClickListener implements DialogInterface.OnClickListener {
  final LicenseChecker owner;

  LicenseClickListener(LicenseChecker owner, boolean retry) {
    this.owner = owner;
    this.retry = retry;
  }

  boolean retry;
  @Override public final void onClick(DialogInterface dialog, int which) {
    if (retry) {
      owner.checkLicense();
    } else {
      // open this app's page in the Market app
      Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
          .parse("http://market.android.com/details?id=" + owner.context.getPackageName()));
      // Throws ActivityNotFoundException, before finish runs, if no app can handle the URL.
      owner.context.startActivity(marketIntent);
      ((Activity) owner.context).finish();
    }
  }
}
