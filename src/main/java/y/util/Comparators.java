package y.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Comparison and sorting helpers.
 */
public class Comparators {
  private Comparators() {
  }

  /** Compares two doubles: negative, zero or positive as a is less than, equal to or greater than b. */
  public static int compare(double a, double b) {
    return a < b ? -1 : (a > b ? 1 : 0);
  }

  /** Sorts the array with the given comparator; the sort is stable. */
  public static void sort(Object[] array, Comparator c) {
    Arrays.sort(array, c);
  }
}
