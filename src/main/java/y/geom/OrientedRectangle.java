package y.geom;

/**
 * A rectangle given by its anchor, the lower left corner, and its size; here always axis-parallel.
 */
public class OrientedRectangle {
  private final double anchorX;
  private final double anchorY;
  private final double width;
  private final double height;

  /** Creates a rectangle with the lower left corner at the anchor and the given size. */
  public OrientedRectangle(double anchorX, double anchorY, double width, double height) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.width = width;
    this.height = height;
  }

  /** Returns the rectangle as an upper-left-corner rectangle. */
  public YRectangle getBoundingBox() {
    return new YRectangle(anchorX, anchorY - height, width, height);
  }
}
