package y.layout.tabular;

/**
 * Tells {@link TabularLayouter} where a node goes inside its cell. An alignment runs from 0 (left
 * or top) over 0.5 (centre, the default) to 1 (right or bottom).
 */
public class NodeLayoutDescriptor {
  double horizontalAlignment = 0.5;
  double verticalAlignment = 0.5;

  /** Sets the horizontal alignment: 0 left, 0.5 centre, 1 right. */
  public void setHorizontalAlignment(double alignment) {
    horizontalAlignment = alignment;
  }

  /** Sets the vertical alignment: 0 top, 0.5 centre, 1 bottom. */
  public void setVerticalAlignment(double alignment) {
    verticalAlignment = alignment;
  }
}
