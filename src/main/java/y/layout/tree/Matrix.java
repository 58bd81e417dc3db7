package y.layout.tree;

/**
 * The orientation a node placer works in, as a 2x2 matrix that maps graph coordinates to the
 * placer's coordinates. Only the identity exists: placers work in the graph's own orientation.
 */
public final class Matrix {
  /** The identity: children below their root, as the placers draw them. */
  public static final Matrix DEFAULT = new Matrix(1, 0, 0, 1);

  final double m00;
  final double m01;
  final double m10;
  final double m11;

  private Matrix(double m00, double m01, double m10, double m11) {
    this.m00 = m00;
    this.m01 = m01;
    this.m10 = m10;
    this.m11 = m11;
  }
}
