package y.geom;

/**
 * An immutable point in the plane.
 */
public class YPoint {
  /** The point (0, 0). */
  public static final YPoint ORIGIN = new YPoint(0, 0);

  /** The x coordinate. */
  public final double x;
  /** The y coordinate. */
  public final double y;

  /** Creates a point with the given coordinates. */
  public YPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Returns the x coordinate. */
  public double getX() {
    return x;
  }

  /** Returns the y coordinate. */
  public double getY() {
    return y;
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
