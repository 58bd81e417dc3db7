package y.layout.tabular;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import y.base.DataProvider;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.layout.LayoutTool;
import y.layout.grid.ColumnDescriptor;
import y.layout.grid.PartitionGrid;
import y.layout.grid.RowDescriptor;

/**
 * Places the nodes in the cells of a table, at most one node per cell except where a sketch puts
 * several in one. Policy 0 (auto size) makes <code>ceil(sqrt(n))</code> columns and fills them row
 * by row in graph order; policy 1 (fixed size) fills the grid registered under
 * {@link PartitionGrid#PARTITION_GRID_DPKEY} row by row; policy 2 (from sketch) puts nodes whose
 * vertical extents overlap in one row and nodes whose horizontal extents overlap in one column.
 * <p>
 * A column is as wide as its widest cell content plus its insets, and at least its minimum width;
 * rows likewise. Under policies 0 and 2 a registered grid gives the descriptors of the first rows
 * and columns, and its last row and column serve the rows and columns beyond. The table's upper
 * left corner is the origin; edges lose their bends.
 */
public class TabularLayouter implements Layouter {
  public static final byte AUTO_SIZE = 0;
  public static final byte FIXED_SIZE = 1;
  public static final byte FROM_SKETCH = 2;

  private byte policy = AUTO_SIZE;
  private boolean considerLabels;
  private final NodeLayoutDescriptor descriptor = new NodeLayoutDescriptor();

  /** Creates a layouter with policy 0 (auto size), centred nodes and labels not considered. */
  public TabularLayouter() {
  }

  /**
   * Sets the policy: 0 auto size, 1 fixed size (the registered grid), 2 from sketch.
   * @throws IllegalArgumentException for any other value
   */
  public void setLayoutPolicy(byte policy) {
    if (policy < AUTO_SIZE || policy > FROM_SKETCH) {
      throw new IllegalArgumentException("Unknown layout policy " + policy);
    }
    this.policy = policy;
  }

  /** Sets whether a node's cell must also hold the node's label boxes. */
  public void setNodeLabelConsiderationEnabled(boolean enabled) {
    considerLabels = enabled;
  }

  /** Returns the descriptor whose alignments place every node inside its cell. */
  public NodeLayoutDescriptor getDefaultNodeLayoutDescriptor() {
    return descriptor;
  }

  /** Returns true: every graph can be laid out (doLayout tells what is missing). */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /**
   * Places the nodes in the table.
   * @throws IllegalArgumentException under policy 1 if no grid is registered or it has fewer cells
   * than the graph has nodes
   */
  public void doLayout(LayoutGraph graph) {
    DataProvider dp = graph.getDataProvider(PartitionGrid.PARTITION_GRID_DPKEY);
    PartitionGrid grid = dp == null ? null : (PartitionGrid) dp.get(graph);
    int n = graph.nodeCount();
    Node[] nodes = new Node[n];
    // Per node: the box of node and (if considered) labels, and the node's offset within it.
    final double[][] box = new double[n][];
    int k = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next(), k++) {
      Node v = nodes[k] = nc.node();
      NodeList one = new NodeList();
      one.add(v);
      Rectangle2D b = LayoutTool.getBoundingBox(graph, one.nodes(), new EdgeList().edges(), considerLabels, false, false);
      double x1 = b.getX(), y1 = b.getY();
      box[k] = new double[] {x1, y1, b.getWidth(), b.getHeight(), graph.getX(v) - x1, graph.getY(v) - y1};
    }

    int[] row = new int[n], col = new int[n], rc = new int[1], cc = new int[1];
    Integer[] order = new Integer[n];
    for (int i = 0; i < n; i++) {
      order[i] = Integer.valueOf(i);
    }
    if (policy == FROM_SKETCH) {
      group(box, 1, order, row, rc);
      group(box, 0, order, col, cc);
    } else {
      if (policy == FIXED_SIZE) {
        if (grid == null) {
          throw new IllegalArgumentException("The fixed size policy needs a PartitionGrid under PARTITION_GRID_DPKEY");
        }
        rc[0] = grid.getRows().size();
        cc[0] = grid.getColumns().size();
        if (n > rc[0] * cc[0]) {
          throw new IllegalArgumentException(n + " nodes do not fit into the " + rc[0] + " x " + cc[0]
              + " cells of the partition grid");
        }
      } else {
        cc[0] = (int) Math.ceil(Math.sqrt(n));
        rc[0] = n == 0 ? 0 : (n + cc[0] - 1) / cc[0];
      }
      for (int i = 0; i < n; i++) {
        row[i] = i / cc[0];
        col[i] = i % cc[0];
      }
    }

    // Content size of each cell (the nodes of one cell stand side by side), of each row and column.
    double[][] cellW = new double[rc[0]][cc[0]];
    double[] rowH = new double[rc[0]], colW = new double[cc[0]];
    for (int i = 0; i < n; i++) {
      cellW[row[i]][col[i]] += box[i][2];
      colW[col[i]] = Math.max(colW[col[i]], cellW[row[i]][col[i]]);
      rowH[row[i]] = Math.max(rowH[row[i]], box[i][3]);
    }
    double[][] rows = lines(rowH, grid == null ? null : grid.getRows());
    double[][] cols = lines(colW, grid == null ? null : grid.getColumns());

    // Place in the order of the last grouping (left to right under policy 2), so nodes that
    // share a cell keep their order.
    double[][] filled = new double[rc[0]][cc[0]];
    for (int j = 0; j < n; j++) {
      int i = order[j].intValue();
      int r = row[i], c = col[i];
      double bx = cols[c][0] + cols[c][1] + descriptor.horizontalAlignment * (cols[c][2] - cellW[r][c]) + filled[r][c];
      double by = rows[r][0] + rows[r][1] + descriptor.verticalAlignment * (rows[r][2] - box[i][3]);
      filled[r][c] += box[i][2];
      graph.setLocation(nodes[i], bx + box[i][4], by + box[i][5]);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeLayout(ec.edge()).clearPoints();
    }
  }

  /**
   * Returns per row (or column) its start, leading inset and inner size. The size is the larger of
   * content plus insets and the minimum size of the descriptor at that index, or of the last one
   * beyond.
   */
  private static double[][] lines(double[] content, List descriptors) {
    double[][] result = new double[content.length][];
    double at = 0;
    for (int i = 0; i < content.length; i++) {
      Object d = descriptors == null || descriptors.isEmpty() ? null : descriptors.get(Math.min(i, descriptors.size() - 1));
      double lead = 0, trail = 0, min = 0;
      if (d instanceof RowDescriptor) {
        lead = ((RowDescriptor) d).getTopInset();
        trail = ((RowDescriptor) d).getBottomInset();
        min = ((RowDescriptor) d).getMinimumHeight();
      } else if (d != null) {
        lead = ((ColumnDescriptor) d).getLeftInset();
        trail = ((ColumnDescriptor) d).getRightInset();
        min = ((ColumnDescriptor) d).getMinimumWidth();
      }
      double size = Math.max(content[i] + lead + trail, min);
      result[i] = new double[] {at, lead, size - lead - trail};
      at += size;
    }
    return result;
  }

  /**
   * Sorts the order by the boxes' start on the axis (0 x, 1 y) and gives overlapping extents one
   * group index; the number of groups goes to count[0].
   */
  private static void group(final double[][] box, final int axis, Integer[] order, int[] group, int[] count) {
    Arrays.sort(order, new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(box[((Integer) a).intValue()][axis], box[((Integer) b).intValue()][axis]);
      }
    });
    double end = -Double.MAX_VALUE;
    for (int j = 0; j < order.length; j++) {
      int i = order[j].intValue();
      if (box[i][axis] >= end) {
        count[0]++;
      }
      group[i] = count[0] - 1;
      end = Math.max(end, box[i][axis] + box[i][axis + 2]);
    }
  }
}
