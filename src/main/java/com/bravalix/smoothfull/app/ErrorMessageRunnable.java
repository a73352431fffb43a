/*
 * When run, shows the stored message in the checker's error dialog; it is posted through the
 * checker's handler.
 */
package com.bravalix.smoothfull.app;

final class ErrorMessageRunnable implements Runnable {
  final LicenseCallback owner;

  ErrorMessageRunnable(LicenseCallback owner, String result) {
    this.owner = owner;
    this.message = result;
  }
  private final String message;

  @Override
  public final void run() {
    owner.owner.showErrorDialog(message);
  }
}
