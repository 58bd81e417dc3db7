package layout.router.polyline;

import y.geom.YPoint;
import y.geom.YRectangle;

/**
 * An axis-parallel piece of a line, such as the border two neighbouring cells share.
 */
class OrthogonalInterval {
  private static final double EPSILON = 1e-6;
  private final double min;
  private final double max;
  private final double coordinate;
  private final boolean vertical;

  /** The interval from min to max on the line x = coordinate (vertical) or y = coordinate. */
  OrthogonalInterval(double min, double max, double coordinate, boolean vertical) {
    this.min = min;
    this.max = max;
    this.coordinate = coordinate;
    this.vertical = vertical;
  }

  /** Returns the border shared by two neighbouring cells. */
  static OrthogonalInterval between(PartitionCell c1, PartitionCell c2) {
    YRectangle a = c1.getBounds();
    YRectangle b = c2.getBounds();
    if (PathSearch.directionBetween(c1, c2) == y.layout.Direction.RIGHT
        || PathSearch.directionBetween(c1, c2) == y.layout.Direction.LEFT) {
      double x = Math.abs(a.getX() + a.width - b.getX()) < EPSILON ? b.getX() : a.getX();
      return new OrthogonalInterval(Math.max(a.getY(), b.getY()),
          Math.min(a.getY() + a.height, b.getY() + b.height), x, true);
    }
    double y = Math.abs(a.getY() + a.height - b.getY()) < EPSILON ? b.getY() : a.getY();
    return new OrthogonalInterval(Math.max(a.getX(), b.getX()),
        Math.min(a.getX() + a.width, b.getX() + b.width), y, false);
  }

  /** Returns the middle of the interval. */
  YPoint getCenter() {
    double m = (min + max) / 2;
    return vertical ? new YPoint(coordinate, m) : new YPoint(m, coordinate);
  }

  /** Whether the point lies on the interval. */
  boolean contains(YPoint p) {
    double along = vertical ? p.y : p.x;
    double across = vertical ? p.x : p.y;
    return Math.abs(across - coordinate) < EPSILON && along >= min - EPSILON && along <= max + EPSILON;
  }

  public String toString() {
    return (vertical ? "x=" : "y=") + coordinate + " [" + min + ", " + max + "]";
  }
}
