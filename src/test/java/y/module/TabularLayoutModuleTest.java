/*
 * Tests TabularLayoutModule through its option handler. Nodes go into table cells by graph order
 * for the auto-size, single-row, single-column and fixed-size modes, by the caller's PartitionGrid
 * for EXISTING_TABLE, and by overlapping extents for FROM_SKETCH. Cell alignment, insets, minimum
 * sizes and node labels change the cell geometry, which the tests check as exact node coordinates.
 * A grid provider the caller registered must still be in place after each mode, and the inset and
 * minimum-size options must be enabled for every mode except EXISTING_TABLE.
 */
package y.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import y.base.DataProvider;
import y.base.Node;
import y.geom.OrientedRectangle;
import y.layout.LabelLayoutFactory;
import y.layout.LayoutTool;
import y.layout.grid.ColumnDescriptor;
import y.layout.grid.PartitionGrid;
import y.option.ConstraintManager;
import y.option.EnumOptionItem;
import y.option.OptionItem;
import y.util.DataProviders;
import y.view.Graph2D;

public class TabularLayoutModuleTest {
  private final Graph2D g = new Graph2D();

  /** Creates nodes of the given sizes {w, h, x, y}, 10 x 10 at the origin when only a count is given. */
  private Node[] nodes(double[][] boxes) {
    Node[] v = new Node[boxes.length];
    for (int i = 0; i < v.length; i++) {
      // An empty row, as nodes(int) creates, stands for a 10 x 10 node at the origin.
      double[] b = boxes[i].length == 0 ? new double[] {10, 10, 0, 0} : boxes[i];
      v[i] = g.createNode();
      g.setSize(v[i], b[0], b[1]);
      // The location is the node's top-left corner, which assertAt compares against.
      g.setLocation(v[i], b[2], b[3]);
    }
    return v;
  }

  private Node[] nodes(int n) {
    // new double[n][0] gives n empty rows, each meaning the default box.
    return nodes(new double[n][0]);
  }

  /** Runs the module with the options given as name, value pairs. */
  private void run(Object[] options) {
    // A new module for each run, so unset options keep their defaults; options must hold an even
    // number of entries, names at even indices.
    TabularLayoutModule m = new TabularLayoutModule();
    for (int i = 0; i < options.length; i += 2) {
      m.getOptionHandler().set((String) options[i], options[i + 1]);
    }
    m.start(g);
  }

  private void assertAt(Node[] v, double[] xy) {
    for (int i = 0; i < v.length; i++) {
      assertEquals("x of " + i, xy[2 * i], g.getX(v[i]), 1e-9);
      assertEquals("y of " + i, xy[2 * i + 1], g.getY(v[i]), 1e-9);
    }
  }

  private DataProvider ownGrid(PartitionGrid grid) {
    // The constant provider returns the same grid for any key; it is registered under
    // PARTITION_GRID_DPKEY, where the module is expected to find it.
    DataProvider dp = DataProviders.createConstantDataProvider(grid);
    g.addDataProvider(PartitionGrid.PARTITION_GRID_DPKEY, dp);
    return dp;
  }

  private static final Integer I2 = Integer.valueOf(2);

  @Test
  public void autoSizeSingleRowAndSingleColumnFillCellsInGraphOrder() {
    Node[] v = nodes(5);
    run(new Object[0]);
    // The default mode must fill a three-column table row by row: nodes 0 to 2 at y 0, nodes 3 and
    // 4 at y 10.
    assertAt(v, new double[] {0, 0, 10, 0, 20, 0, 0, 10, 10, 10});
    run(new Object[] {"LAYOUT_MODE", "SINGLE_ROW"});
    assertAt(v, new double[] {0, 0, 10, 0, 20, 0, 30, 0, 40, 0});
    run(new Object[] {"LAYOUT_MODE", "SINGLE_COLUMN"});
    assertAt(v, new double[] {0, 0, 0, 10, 0, 20, 0, 30, 0, 40});
  }

  @Test
  public void fixedSizeAndExistingTableUseTheirGrids() {
    Node[] v = nodes(3);
    run(new Object[] {"LAYOUT_MODE", "FIXED_SIZE", "FIXED_ROW_COUNT", I2, "FIXED_COLUMN_COUNT", I2});
    // A fixed 2 x 2 table with three nodes fills row 0 first, then the first cell of row 1.
    assertAt(v, new double[] {0, 0, 10, 0, 0, 10});
    // One row of three columns, the middle one at least 30 wide. Column 0 is 10 wide, so column 1
    // spans 10 to 40 and holds its 10-wide node centred at x 20; column 2 starts at 40.
    PartitionGrid own = new PartitionGrid(1, 3);
    ((ColumnDescriptor) own.getColumns().get(1)).setMinimumWidth(30);
    ownGrid(own);
    // The caller's grid is used as it is: the inset option is ignored.
    run(new Object[] {"LAYOUT_MODE", "EXISTING_TABLE", "CELL_INSET", I2});
    assertAt(v, new double[] {0, 0, 20, 0, 40, 0});
    assertEquals(0, ((ColumnDescriptor) own.getColumns().get(0)).getLeftInset(), 0);
  }

  @Test
  public void fromSketchRowsAndColumnsFollowOverlappingExtents() {
    // Nodes 0 and 2 overlap in x (100 to 110 and 97 to 107), as do nodes 1 and 3 (0 to 10 and 4 to
    // 14), giving two columns with 1 and 3 on the left. Nodes 0 and 1 overlap in y (3 to 13 and 0
    // to 10), making the top row, and nodes 2 and 3 (55 to 70 and 50 to 60) the second. With TOP,
    // node 2 starts at the second row's top, y 10.
    Node[] v = nodes(new double[][] {{10, 10, 100, 3}, {10, 10, 0, 0}, {10, 15, 97, 55}, {10, 10, 4, 50}});
    run(new Object[] {"LAYOUT_MODE", "FROM_SKETCH", "VERTICAL_ALIGNMENT", "TOP"});
    assertAt(v, new double[] {10, 0, 0, 0, 10, 10, 0, 10});
  }

  @Test
  public void alignmentMovesNodeInsideItsCell() {
    // 2 x 2 table; the first node's cell is 30 x 30.
    Node[] v = nodes(new double[][] {{10, 10, 0, 0}, {30, 30, 0, 0}, {30, 30, 0, 0}, {10, 10, 0, 0}});
    String[][] al = {{"LEFT", "TOP"}, {"CENTER", "CENTER"}, {"RIGHT", "BOTTOM"}};
    for (int i = 0; i < al.length; i++) {
      // Node 0 is 10 x 10 in a 30 x 30 cell, so there are 20 units of free space each way: LEFT
      // and TOP give 0, CENTER gives 10, RIGHT and BOTTOM give 20, which is 10 * i.
      run(new Object[] {"HORIZONTAL_ALIGNMENT", al[i][0], "VERTICAL_ALIGNMENT", al[i][1]});
      assertEquals(10 * i, g.getX(v[0]), 1e-9);
      assertEquals(10 * i, g.getY(v[0]), 1e-9);
    }
  }

  @Test
  public void insetsAndMinimumSizesGrowTheCells() {
    Node[] v = nodes(4);
    run(new Object[] {"CELL_INSET", Integer.valueOf(5)});
    // An inset of 5 around each 10 x 10 node makes 20 x 20 cells, so the nodes sit at 5 and 25.
    assertAt(v, new double[] {5, 5, 25, 5, 5, 25, 25, 25});
    run(new Object[] {"MINIMUM_ROW_HEIGHT", Double.valueOf(40), "MINIMUM_COLUMN_WIDTH", Double.valueOf(30)});
    // Columns at least 30 wide and rows at least 40 high centre the 10 x 10 nodes at x 10 and 40
    // and at y 15 and 55.
    assertAt(v, new double[] {10, 15, 40, 15, 10, 55, 40, 55});
    run(new Object[] {"LAYOUT_MODE", "SINGLE_ROW", "CELL_INSET", Integer.valueOf(5), "MINIMUM_COLUMN_WIDTH", Double.valueOf(30)});
    // In one row the inset gives y 5, while the 30-wide minimum, larger than 10 + 2 * 5 = 20, sets
    // the column width: x 10, 40, 70, 100.
    assertAt(v, new double[] {10, 5, 40, 5, 70, 5, 100, 5});
  }

  @Test
  public void ownGridIsBackAfterFixedSizeAndSingleRowRuns() {
    nodes(3);
    // A 1 x 1 grid registered by the caller; after runs in other modes the same provider object
    // must be back.
    DataProvider own = ownGrid(new PartitionGrid(1, 1));
    run(new Object[] {"LAYOUT_MODE", "FIXED_SIZE", "FIXED_ROW_COUNT", I2, "FIXED_COLUMN_COUNT", I2});
    assertSame(own, g.getDataProvider(PartitionGrid.PARTITION_GRID_DPKEY));
    run(new Object[] {"LAYOUT_MODE", "SINGLE_ROW"});
    assertSame(own, g.getDataProvider(PartitionGrid.PARTITION_GRID_DPKEY));
  }

  @Test
  public void fixedSizeWithTooFewCellsFails() {
    nodes(3);
    DataProvider own = ownGrid(new PartitionGrid(5, 5));
    try {
      // Only the column count is set, so the row count keeps its default, which the message
      // reports as 1 x 2 cells, too few for three nodes.
      run(new Object[] {"LAYOUT_MODE", "FIXED_SIZE", "FIXED_COLUMN_COUNT", I2});
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("3 nodes do not fit into the 1 x 2 cells"));
    }
    // Even when the run fails, the caller's 5 x 5 grid provider stays registered.
    assertSame(own, g.getDataProvider(PartitionGrid.PARTITION_GRID_DPKEY));
  }

  @Test
  public void gridRules() {
    // Without a grid of its own, the graph has none after a run; EXISTING_TABLE then fails.
    Node[] v = nodes(2);
    run(new Object[] {"LAYOUT_MODE", "SINGLE_ROW"});
    assertNull(g.getDataProvider(PartitionGrid.PARTITION_GRID_DPKEY));
    try {
      run(new Object[] {"LAYOUT_MODE", "EXISTING_TABLE"});
      fail();
    } catch (IllegalArgumentException expected) {
    }
    // Nodes whose boxes overlap in the sketch share a cell side by side, left to right.
    g.setLocation(v[0], 5, 5);
    g.setLocation(v[1], 0, 0);
    // Both 10 x 10 nodes overlap in both axes. v1 is further left, so it comes first at x 0, and
    // v0 follows at x 10.
    run(new Object[] {"LAYOUT_MODE", "FROM_SKETCH"});
    assertAt(v, new double[] {10, 0, 0, 0});
  }

  @Test
  public void labelsWidenTheCellOnlyWhenConsidered() {
    Node[] v = nodes(2);
    // The label lies under its node and moves with it, so a second run gives the same places.
    g.setLocation(v[0], 50, 50);
    LabelLayoutFactory f = LayoutTool.getLabelFactory(g);
    // A 20 x 10 label is added to v0; the results below show it widens v0's cell only while labels
    // are considered.
    f.addLabelLayout(v[0], f.createNodeLabelLayout(v[0], new OrientedRectangle(50, 70, 20, 10)));
    for (int i = 0; i < 2; i++) {
      run(new Object[] {"LAYOUT_MODE", "SINGLE_ROW", "HORIZONTAL_ALIGNMENT", "LEFT"});
      // The 20-wide label makes column 0 20 wide, so v1 with LEFT alignment starts at x 20. The
      // row is taller than v1, so v1 ends up at y 5.
      assertAt(v, new double[] {0, 0, 20, 5});
    }
    run(new Object[] {"LAYOUT_MODE", "SINGLE_ROW", "HORIZONTAL_ALIGNMENT", "LEFT", "CONSIDER_NODE_LABELS", Boolean.FALSE});
    // Without labels, column 0 is only as wide as v0, 10.
    assertEquals(10, g.getX(v[1]), 1e-9);
  }

  @Test
  public void insetAndMinimumSizesAreEnabledForEveryPolicyButExistingTable() {
    final OptionItem[] items = new OptionItem[3];
    // The subclass captures the items passed to the two constraint hooks: the inset item goes into
    // items[0], and the first and second minimum-size items go into items[1] and items[2].
    TabularLayoutModule m = new TabularLayoutModule() {
      protected void addInsetConstraints(ConstraintManager cm, EnumOptionItem p, OptionItem oi) {
        super.addInsetConstraints(cm, p, items[0] = oi);
      }

      protected void addMinimumSizeConstraints(ConstraintManager cm, EnumOptionItem p, OptionItem oi) {
        // items[1] == null picks slot 1 on the first call and slot 2 on later calls.
        super.addMinimumSizeConstraints(cm, p, items[items[1] == null ? 1 : 2] = oi);
      }
    };
    String[] policies = {"AUTO_SIZE", "SINGLE_ROW", "SINGLE_COLUMN", "FIXED_SIZE", "EXISTING_TABLE", "FROM_SKETCH"};
    for (int i = 0; i < policies.length; i++) {
      m.getOptionHandler().set("LAYOUT_MODE", policies[i]);
      for (int k = 0; k < items.length; k++) {
        // Index 4 is EXISTING_TABLE, the only mode in which all three items must be disabled.
        assertEquals(policies[i], i != 4, items[k].isEnabled());
      }
    }
  }
}
