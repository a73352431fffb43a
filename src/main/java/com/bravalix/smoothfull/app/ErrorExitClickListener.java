/*
 * Finishes the license checker's activity when the error dialog's Exit button is pressed; the
 * checker's context must be an Activity.
 */
package com.bravalix.smoothfull.app;

import android.app.Activity;
import android.content.DialogInterface;

final class ErrorExitClickListener implements DialogInterface.OnClickListener {
  final LicenseChecker owner;

  ErrorExitClickListener(LicenseChecker owner) {
    this.owner = owner;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    ((Activity) owner.context).finish();
  }
}
