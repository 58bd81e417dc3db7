package layout.router.polyline;

import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.LayoutGraph;
import y.layout.PortCandidate;
import y.layout.PortConstraint;

/**
 * Helpers for port candidates.
 */
class PortUtils {
  private PortUtils() {
  }

  /**
   * Whether the candidate has one fixed direction (north, south, east or west) and the point just
   * outside the node in that direction lies in no other node, so the edge can use it directly.
   */
  static boolean isCandidateFree(LayoutGraph graph, Node node, PortCandidate pc) {
    int d = pc.getDirection();
    if (d != PortConstraint.NORTH && d != PortConstraint.SOUTH && d != PortConstraint.EAST && d != PortConstraint.WEST) return false;
    YRectangle r = graph.getRectangle(node);
    double x = graph.getCenterX(node) + pc.getXOffset();
    double y = graph.getCenterY(node) + pc.getYOffset();
    if (d == PortConstraint.NORTH) y = r.getY() - 1;
    else if (d == PortConstraint.SOUTH) y = r.getY() + r.height + 1;
    else if (d == PortConstraint.EAST) x = r.getX() + r.width + 1;
    else x = r.getX() - 1;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node() != node && graph.getRectangle(nc.node()).contains(new YPoint(x, y))) return false;
    }
    return true;
  }
}
