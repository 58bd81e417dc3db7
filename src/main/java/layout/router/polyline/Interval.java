package layout.router.polyline;

/**
 * A closed range of coordinates.
 */
class Interval {
  private final double min;
  private final double max;

  Interval(double min, double max) {
    this.min = min;
    this.max = max;
  }

  double getMin() {
    return min;
  }

  double getMax() {
    return max;
  }

  double getCenter() {
    return (min + max) / 2;
  }

  /** Whether the two ranges share more than a point. */
  boolean overlaps(Interval other) {
    return Math.min(max, other.max) > Math.max(min, other.min);
  }

  /** Returns the common part of the two ranges; min exceeds max if there is none. */
  Interval intersect(Interval other) {
    return new Interval(Math.max(min, other.min), Math.min(max, other.max));
  }

  public String toString() {
    return "[" + min + ", " + max + "]";
  }
}
