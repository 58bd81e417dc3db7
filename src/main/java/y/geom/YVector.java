package y.geom;

/**
 * A vector in the plane.
 */
public class YVector {
  private double dx;
  private double dy;

  /** Creates the vector that leads from p2 to p1. */
  public YVector(YPoint p1, YPoint p2) {
    this.dx = p1.x - p2.x;
    this.dy = p1.y - p2.y;
  }

  /** Returns the point p moved by the vector v. */
  public static YPoint add(YPoint p, YVector v) {
    return new YPoint(p.x + v.dx, p.y + v.dy);
  }

  /** Scales this vector to length 1; a zero vector stays unchanged. */
  public void norm() {
    double length = Math.sqrt(dx * dx + dy * dy);
    if (length > 0) {
      dx /= length;
      dy /= length;
    }
  }

  /** Multiplies this vector by the factor. */
  public void scale(double factor) {
    dx *= factor;
    dy *= factor;
  }
}
