package y.layout;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;

import y.algo.GraphConnectivity;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.NodeCursor;
import y.base.NodeList;

/**
 * Arranges the connected components of a graph side by side so that they do not overlap.
 */
public class ComponentLayouter {
  /** The style that packs the components in rows so the whole drawing is about square. */
  static final byte STYLE_ROWS = 5;
  /** The free space between two components. */
  static final double SPACING = 20;

  /** Checks the arrangement style: only style 5 (rows, about square), the default, is implemented. */
  public void setStyle(byte style) {
    if (style != STYLE_ROWS) throw new IllegalArgumentException("Unsupported component style: " + style);
  }

  /**
   * Moves each connected component (its nodes and the bends of its edges) into rows: highest
   * components first, a row ends when it grows wider than the square root of the components'
   * total area (or the widest component). The rows start at the graph's upper left corner.
   */
  public void doLayout(LayoutGraph graph) {
    final NodeList[] components = GraphConnectivity.connectedComponents(graph);
    if (components.length < 2) return;
    final Rectangle2D[] boxes = new Rectangle2D[components.length];
    Integer[] order = new Integer[components.length];
    double area = 0;
    double widest = 0;
    for (int i = 0; i < components.length; i++) {
      EdgeList edges = new EdgeList();
      for (NodeCursor nc = components[i].nodes(); nc.ok(); nc.next()) {
        for (EdgeCursor ec = nc.node().outEdges(); ec.ok(); ec.next()) edges.add(ec.edge());
      }
      boxes[i] = LayoutTool.getBoundingBox(graph, components[i].nodes(), edges.edges(), false, false, false);
      order[i] = new Integer(i);
      area += (boxes[i].getWidth() + SPACING) * (boxes[i].getHeight() + SPACING);
      widest = Math.max(widest, boxes[i].getWidth());
    }
    Rectangle2D all = graph.getBoundingBox();
    Arrays.sort(order, new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(boxes[((Integer) b).intValue()].getHeight(), boxes[((Integer) a).intValue()].getHeight());
      }
    });
    double rowWidth = Math.max(widest, Math.sqrt(area));
    double x = all.getX();
    double y = all.getY();
    double rowHeight = 0;
    for (int j = 0; j < order.length; j++) {
      int i = order[j].intValue();
      if (x > all.getX() && x - all.getX() + boxes[i].getWidth() > rowWidth) {
        x = all.getX();
        y += rowHeight + SPACING;
        rowHeight = 0;
      }
      LayoutTool.moveSubgraph(graph, components[i].nodes(), x - boxes[i].getX(), y - boxes[i].getY());
      x += boxes[i].getWidth() + SPACING;
      rowHeight = Math.max(rowHeight, boxes[i].getHeight());
    }
  }
}
