package y.layout;

/**
 * The box of a node: upper left corner and size.
 */
public interface NodeLayout {
  /** Returns the x coordinate of the upper left corner. */
  double getX();

  /** Returns the y coordinate of the upper left corner. */
  double getY();

  /** Returns the width. */
  double getWidth();

  /** Returns the height. */
  double getHeight();

  /** Moves the upper left corner to the given point. */
  void setLocation(double x, double y);

  /** Sets the size, keeping the upper left corner. */
  void setSize(double width, double height);
}
