package y.layout.grid;

/**
 * A row of a {@link PartitionGrid}: its minimum height (insets included) and its top and bottom
 * insets. All are 0 at first.
 */
public class RowDescriptor {
  private double minimumHeight;
  private double topInset;
  private double bottomInset;

  /** Returns the minimum height of the row, insets included. */
  public double getMinimumHeight() {
    return minimumHeight;
  }

  /** Sets the minimum height of the row, insets included. */
  public void setMinimumHeight(double minimumHeight) {
    this.minimumHeight = minimumHeight;
  }

  /** Returns the free space above the row's nodes. */
  public double getTopInset() {
    return topInset;
  }

  /** Sets the free space above the row's nodes. */
  public void setTopInset(double topInset) {
    this.topInset = topInset;
  }

  /** Returns the free space below the row's nodes. */
  public double getBottomInset() {
    return bottomInset;
  }

  /** Sets the free space below the row's nodes. */
  public void setBottomInset(double bottomInset) {
    this.bottomInset = bottomInset;
  }
}
