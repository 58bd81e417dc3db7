package y.geom;

/**
 * A line segment between two points.
 */
public class LineSegment implements PlaneObject {
  private final YPoint p1;
  private final YPoint p2;

  /** Creates the segment from p1 to p2. */
  public LineSegment(YPoint p1, YPoint p2) {
    this.p1 = p1;
    this.p2 = p2;
  }

  /**
   * Returns the point where the two segments meet, or null if they do not, are parallel, or only
   * join end to end (as neighbouring segments of a path do).
   */
  public static YPoint getIntersection(LineSegment s1, LineSegment s2) {
    double dx1 = s1.getDeltaX();
    double dy1 = s1.getDeltaY();
    double dx2 = s2.getDeltaX();
    double dy2 = s2.getDeltaY();
    double denominator = dx1 * dy2 - dy1 * dx2;
    if (denominator == 0) return null;
    double qx = s2.p1.x - s1.p1.x;
    double qy = s2.p1.y - s1.p1.y;
    double t = (qx * dy2 - qy * dx2) / denominator;
    double u = (qx * dy1 - qy * dx1) / denominator;
    if (t < 0 || t > 1 || u < 0 || u > 1) return null;
    if ((t == 0 || t == 1) && (u == 0 || u == 1)) return null;
    return new YPoint(s1.p1.x + t * dx1, s1.p1.y + t * dy1);
  }

  /** Returns the start point. */
  public YPoint getFirstEndPoint() {
    return p1;
  }

  /** Returns the end point. */
  public YPoint getSecondEndPoint() {
    return p2;
  }

  /** Returns the x extent from start to end. */
  public double getDeltaX() {
    return p2.x - p1.x;
  }

  /** Returns the y extent from start to end. */
  public double getDeltaY() {
    return p2.y - p1.y;
  }

  /** Returns the length. */
  public double length() {
    return Math.sqrt(getDeltaX() * getDeltaX() + getDeltaY() * getDeltaY());
  }

  /** Returns the vector from start to end. */
  public YVector toYVector() {
    return new YVector(p2, p1);
  }

  public YRectangle getBoundingBox() {
    return new YRectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(getDeltaX()), Math.abs(getDeltaY()));
  }

  /** Returns whether the segment has a point inside or on the border of the rectangle. */
  public boolean intersects(YRectangle r) {
    // clip the parameter range [0, 1] against the four borders
    double[] p = {-getDeltaX(), getDeltaX(), -getDeltaY(), getDeltaY()};
    double[] q = {p1.x - r.getX(), r.getX() + r.width - p1.x, p1.y - r.getY(), r.getY() + r.height - p1.y};
    double t0 = 0;
    double t1 = 1;
    for (int i = 0; i < 4; i++) {
      if (p[i] == 0) {
        if (q[i] < 0) return false;
      } else if (p[i] < 0) {
        t0 = Math.max(t0, q[i] / p[i]);
      } else {
        t1 = Math.min(t1, q[i] / p[i]);
      }
    }
    return t0 <= t1;
  }

  public String toString() {
    return p1 + "-" + p2;
  }
}
