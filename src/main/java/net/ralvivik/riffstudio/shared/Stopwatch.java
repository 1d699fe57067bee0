/*
 * Measures monotonic elapsed time from start() and logs it through Timber at the given priority
 * and label. Each logElapsed() call measures from the same start.
 */
package net.ralvivik.riffstudio.shared;

import timber.log.Timber;

public final class Stopwatch {
  private final int logLevel;
  private final String label;
  public final long startNanos;

  private Stopwatch(int logLevel, String label) {
    this.logLevel = logLevel;
    this.label = label;
    this.startNanos = System.nanoTime();
  }

  public static Stopwatch start(int logLevel, String label) {
    return new Stopwatch(logLevel, label);
  }

  public final void logElapsed() {
    long elapsedNanos = System.nanoTime() - startNanos;
    // For example, 1234567 ns is logged as 1.235 ms.
    float elapsedMillis = elapsedNanos / 1000000f;
    Timber.log(logLevel, "%s - took %.3f ms", label, elapsedMillis);
  }
}
