/*
 * When run, shows the license dialog with reason 1 if retry is set and 0 otherwise, which selects
 * the retry or purchase variant.
 */
package com.bravalix.smoothfull.app;

final class RetryRunnable implements Runnable {
  final LicenseChecker owner;

  RetryRunnable(LicenseChecker owner, boolean retry) {
    this.owner = owner;
    this.retry = retry;
  }

  private final boolean retry;
  @Override public final void run() {
    owner.showLicenseDialog(retry ? 1 : 0);
  }
}
