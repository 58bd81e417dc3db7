package y.util;

/**
 * Debug output.
 */
public class D {
  private D() {
  }

  /** Prints a message about an unexpected state to standard error. */
  public static void bug(String message) {
    System.err.println(message);
  }
}
