package com.bravalix.smoothfull.app;

import android.os.SystemClock;

/** FPS meter: measures the time per frame every 12 frames and prints the average over 50 samples. */
public final class FpsCounter {
  private static int frameCount  = 0;
  private static long lastTimeMs = 0;
  private static int frameTimeMs = 0;
  private static int sampleCount = 0;
  public static float fpsSum = 0;

  public static void tick() {
    long timeMs = SystemClock.uptimeMillis();
    if (lastTimeMs == 0) {
      lastTimeMs = timeMs;
    }
    // Pre-increment: a new interval is measured once every 12 calls.
    if (++frameCount == 12) {
      frameCount = 0;
      long intervalMs = timeMs - lastTimeMs;
      lastTimeMs = timeMs;
      // Example: an interval of 240 ms gives 240 / 12 = 20 ms per frame.
      frameTimeMs = (int) (intervalMs * (1.0f / 12.0f));
    }
    // Before the first interval is measured, frameTimeMs is 0, so no sample is added and no
    // division by zero occurs.
    if (frameTimeMs > 0) {
      double fps = 1000.0 / frameTimeMs;
      sampleCount++;
      fpsSum = (float)(fps + fpsSum);
      if (sampleCount >= 50) {
        fpsSum /= sampleCount;
        Settings2.log("Framerate: " + fpsSum + "   Time/Frame:" + frameTimeMs);
        Settings2.fpsAccumulator += fpsSum;
        // With perfTestSamples 250, perfTestRunning is cleared from the sixth report on (6 * 50 > 250).
        if (++Settings2.frameSamples * 50 > Settings2.perfTestSamples) {
          Settings2.perfTestRunning = false;
        }
        sampleCount = 0;
        fpsSum = 0;
      }
    }
  }
}
