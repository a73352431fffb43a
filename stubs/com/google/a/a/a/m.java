package com.google.a.a.a;

/**
 * Stand-in for the outside licence-check library (not available here): the callback through
 * which a licence check reports its answer.
 */
public interface m {
  /** The check allows use. */
  void a();

  /** The check refuses use; reason 291 asks for a retry. */
  void a(int reason);

  /** The check could not be made: an application error code. */
  void b(int errorCode);
}
