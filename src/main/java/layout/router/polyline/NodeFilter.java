package layout.router.polyline;

import y.base.Edge;
import y.base.Node;
import y.geom.YRectangle;
import y.layout.LayoutGraph;
import y.layout.grouping.Grouping;

/**
 * Tells which nodes take part in routing and which ones the current edge may enter freely.
 */
class NodeFilter {
  private final LayoutGraph graph;
  private final Grouping grouping;
  private Edge edge;

  NodeFilter(LayoutGraph graph, Grouping grouping) {
    this.graph = graph;
    this.grouping = grouping;
  }

  /** Sets the edge that {@link #accepts(Node)} refers to. */
  void setCurrentEdge(Edge edge) {
    this.edge = edge;
  }

  /** Whether the node takes no part in routing: a box without area is no obstacle. */
  boolean isIgnored(Node n) {
    YRectangle r = graph.getRectangle(n);
    return r.width <= 0 || r.height <= 0;
  }

  /**
   * Whether the current edge may enter the node without penalty: its own end nodes, group nodes
   * enclosing them, and ignored nodes.
   */
  boolean accepts(Node n) {
    if (isIgnored(n) || edge != null && (n == edge.source() || n == edge.target())) return true;
    if (edge == null || !grouping.isGroupNode(n)) return false;
    YRectangle r = graph.getRectangle(n);
    return r.contains(graph.getRectangle(edge.source())) || r.contains(graph.getRectangle(edge.target()));
  }
}
