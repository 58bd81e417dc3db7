package y.geom;

/**
 * An immutable axis-parallel rectangle given by its upper left corner and its size.
 */
public class YRectangle {
  private final double x;
  private final double y;
  /** The width. */
  public final double width;
  /** The height. */
  public final double height;

  /** Creates a rectangle with the given upper left corner and size. */
  public YRectangle(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /** Returns the x coordinate of the upper left corner. */
  public double getX() {
    return x;
  }

  /** Returns the y coordinate of the upper left corner. */
  public double getY() {
    return y;
  }

  /** Returns the width. */
  public double getWidth() {
    return width;
  }

  /** Returns the height. */
  public double getHeight() {
    return height;
  }

  /** Returns whether the point lies inside or on the border. */
  public boolean contains(YPoint p) {
    return p.x >= x && p.x <= x + width && p.y >= y && p.y <= y + height;
  }

  /** Returns whether the other rectangle lies completely inside this one (borders included). */
  public boolean contains(YRectangle r) {
    return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
  }

  /** Returns the sum of the horizontal and vertical gaps between the rectangles; 0 if they touch or overlap. */
  public double getManhattanDistance(YRectangle r) {
    double dx = Math.max(0, Math.max(r.x - (x + width), x - (r.x + r.width)));
    double dy = Math.max(0, Math.max(r.y - (y + height), y - (r.y + r.height)));
    return dx + dy;
  }

  public String toString() {
    return "[" + x + ", " + y + ", " + width + ", " + height + "]";
  }
}
