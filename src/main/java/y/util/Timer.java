package y.util;

/**
 * Measures time from its creation on.
 */
public class Timer {
  private final long startTime;

  /** Creates a timer that starts now. */
  public Timer() {
    startTime = System.currentTimeMillis();
  }
}
