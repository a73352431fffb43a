/*
 * Receives license check results and, unless the activity is finishing, posts the matching dialog
 * to the checker's handler: a retry or purchase dialog from a(int), or an error dialog from
 * b(int).
 */
package com.bravalix.smoothfull.app;

import android.app.Activity;

final class LicenseCallback implements com.google.a.a.a.m {
  final LicenseChecker owner;

  LicenseCallback(LicenseChecker owner) {
    this.owner = owner;
  }

  @Override public final void a() {
    if (!((Activity) owner.context).isFinishing()) {
      // nothing further to do
    }
  }

  @Override public final void a(final int reason) {
    if (!((Activity) owner.context).isFinishing()) {
      // reason 291 offers a retry instead of the purchase page
      owner.handler.post(new RetryRunnable(owner, reason == 291));
    }
  }

  @Override public final void b(final int errorCode) {
    if (!((Activity) owner.context).isFinishing()) {
      // For example, code 3 gives "Application error: 3".
      String result = String.format("Application error: %1$s", errorCode);
      owner.handler.post(new ErrorMessageRunnable(this, result));
    }
  }
}
