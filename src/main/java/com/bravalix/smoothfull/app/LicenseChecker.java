/*
 * Starts a license check as soon as it is constructed. It hands a LicenseCallback to a license
 * manager built from the salt, the package name, the device's ANDROID_ID and a key string. Results
 * come back through the callback, which posts RetryRunnable or ErrorMessageRunnable to the
 * handler. Those call showLicenseDialog or showErrorDialog, and the dialogs' listeners either
 * finish the activity or run checkLicense again.
 */
package com.bravalix.smoothfull.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.google.a.a.a.a_2;
import com.google.a.a.a.t;

/** Licensing gate: verifies the Android Market license, retries and reports failures. */
public final class LicenseChecker {
  public static boolean licensed = false;
  /**
   * Must be an Activity, because the callback and every dialog listener cast it.
   */
  Context context;
  /**
   * Results are posted here before any dialog is built, so it should belong to the activity's UI
   * thread.
   */
  Handler handler;

  private com.google.a.a.a.m checker;
  private com.google.a.a.a.i licenseManager;
  
  private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0 };

  public LicenseChecker(Context contextActivity, Handler linkedHandler) {
    context = contextActivity;
    handler = linkedHandler;
    this.handler = linkedHandler;
    String deviceId = Settings.Secure.getString(contextActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    checker = new LicenseCallback(this);
    licenseManager = new com.google.a.a.a.i(contextActivity, 
        new  t(contextActivity,
            new  a_2(salt, contextActivity
            .getPackageName(), deviceId)), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
    checkLicense();
  }

  /** Asks the licensing server whether the user may use the app. The result
   * arrives asynchronously via the callback.
   */
  final void checkLicense() {
    licenseManager.a(checker);
  }

  public final void verify() {
    licenseManager.a();
  }

  protected final void showLicenseDialog(int reason) {
    // Any reason other than 1, such as the 0 that RetryRunnable passes, gives the purchase variant
    // with a "Buy app" button.
    boolean retry = reason == 1;
    new AlertDialog.Builder(context).setTitle("Application not licensed")
    .setMessage(
    retry ? "Unable to validate license. Check to see if a network connection is available.\n"
        + "And get the latest update from Android Market..."
        : "This application is not licensed. Please purchase it from Android Market.").setPositiveButton(
        retry ? "Retry" : "Buy app", new LicenseClickListener(this, retry)).setNegativeButton("Exit",
            new ExitClickListener(this)).create().show();
  }
  protected final void showErrorDialog(String message) {
    new AlertDialog.Builder(context).setTitle("Error").setMessage(message).setNegativeButton("Exit",
        new ErrorExitClickListener(this)).create().show();
  }
}
