package y.layout.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of rows and columns that a layouter places nodes in. Each row and column has a
 * descriptor that holds its minimum size and insets.
 */
public class PartitionGrid {
  /** Graph-level data provider key: its provider returns the grid for any data holder. */
  public static final Object PARTITION_GRID_DPKEY = "y.layout.grid.PartitionGrid.PARTITION_GRID_DPKEY";

  private final List rows = new ArrayList();
  private final List columns = new ArrayList();

  /** Creates a grid with the given numbers of rows and columns. */
  public PartitionGrid(int rowCount, int columnCount) {
    for (int i = 0; i < rowCount; i++) {
      rows.add(new RowDescriptor());
    }
    for (int i = 0; i < columnCount; i++) {
      columns.add(new ColumnDescriptor());
    }
  }

  /** Returns the {@link RowDescriptor}s from top to bottom. */
  public List getRows() {
    return rows;
  }

  /** Returns the {@link ColumnDescriptor}s from left to right. */
  public List getColumns() {
    return columns;
  }
}
