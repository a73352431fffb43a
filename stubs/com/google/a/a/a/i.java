package com.google.a.a.a;

import android.content.Context;

/**
 * Stand-in for the outside licence-check library and its licence server (neither is available
 * here). The stand-in server always refuses: every check is answered with "not licensed", never
 * with the retry code 291 and never with an allow.
 */
public class i {
  /** Reason code of the refusal: not licensed. */
  static final int NOT_LICENSED = 561;

  public i(Context context, t policy, String publicKey) {
  }

  /** Runs a check: the stand-in server refuses it. */
  public void a(m callback) {
    callback.a(NOT_LICENSED);
  }

  /** Ends the check; the stand-in holds no server connection, so nothing is left to close. */
  public void a() {
  }
}
