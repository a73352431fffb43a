/*
 * Finishes the license checker's activity when the license dialog's Exit button is pressed; the
 * checker's context must be an Activity for the cast.
 */
package com.bravalix.smoothfull.app;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
  final LicenseChecker owner;

  ExitClickListener(LicenseChecker owner) {
    this.owner = owner;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    ((Activity) owner.context).finish();
  }
}
