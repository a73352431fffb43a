package com.google.a.a.a;

/**
 * Stand-in for the outside licence-check library (not available here): the obfuscator that
 * would scramble the stored answers with a salt, the package name and the device id.
 */
public class a_2 {
  public a_2(byte[] salt, String packageName, String deviceId) {
  }
}
