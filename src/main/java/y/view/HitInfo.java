package y.view;

import y.base.Node;
import y.base.NodeCursor;

/**
 * What lies at a world point of a graph: the topmost node there, or none.
 */
public class HitInfo {
  private Node hitNode;

  /** Finds the topmost (last painted) node whose realizer contains (x, y). */
  public HitInfo(Graph2D graph, double x, double y) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (((NodeRealizer) graph.getNodeLayout(nc.node())).contains(x, y)) {
        hitNode = nc.node();
      }
    }
  }

  /** Returns the node hit, or null. */
  public Node getHitNode() {
    return hitNode;
  }
}
