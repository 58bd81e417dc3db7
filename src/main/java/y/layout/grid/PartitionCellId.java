package y.layout.grid;

/**
 * Identifies a block of cells of a {@link PartitionGrid}: the rows and columns from the first to
 * the last index, both included.
 */
public class PartitionCellId {
  private final int firstRow;
  private final int lastRow;
  private final int firstColumn;
  private final int lastColumn;

  /** Creates the id of the cells in rows firstRow..lastRow and columns firstColumn..lastColumn. */
  public PartitionCellId(int firstRow, int lastRow, int firstColumn, int lastColumn) {
    this.firstRow = firstRow;
    this.lastRow = lastRow;
    this.firstColumn = firstColumn;
    this.lastColumn = lastColumn;
  }

  /** Returns whether the id spans more than one row or more than one column. */
  public boolean isSpanning() {
    return firstRow != lastRow || firstColumn != lastColumn;
  }
}
