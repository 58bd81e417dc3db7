package y.layout.grid;

/**
 * A column of a {@link PartitionGrid}: its minimum width (insets included) and its left and right
 * insets. All are 0 at first.
 */
public class ColumnDescriptor {
  private double minimumWidth;
  private double leftInset;
  private double rightInset;

  /** Returns the minimum width of the column, insets included. */
  public double getMinimumWidth() {
    return minimumWidth;
  }

  /** Sets the minimum width of the column, insets included. */
  public void setMinimumWidth(double minimumWidth) {
    this.minimumWidth = minimumWidth;
  }

  /** Returns the free space left of the column's nodes. */
  public double getLeftInset() {
    return leftInset;
  }

  /** Sets the free space left of the column's nodes. */
  public void setLeftInset(double leftInset) {
    this.leftInset = leftInset;
  }

  /** Returns the free space right of the column's nodes. */
  public double getRightInset() {
    return rightInset;
  }

  /** Sets the free space right of the column's nodes. */
  public void setRightInset(double rightInset) {
    this.rightInset = rightInset;
  }
}
