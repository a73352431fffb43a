package com.google.a.a.a;

import android.content.Context;

/**
 * Stand-in for the outside licence-check library (not available here): the policy that would
 * keep the server's answers. The stand-in server always refuses, so there is nothing to keep.
 */
public class t {
  public t(Context context, a_2 obfuscator) {
  }
}
