package layout.router.polyline;

import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.LayoutGraph;
import y.layout.PortCandidate;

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
    if (d != 1 && d != 2 && d != 4 && d != 8) return false;
    YRectangle r = graph.getRectangle(node);
    double x = graph.getCenterX(node) + pc.getXOffset();
    double y = graph.getCenterY(node) + pc.getYOffset();
    if (d == 1) y = r.getY() - 1;
    else if (d == 2) y = r.getY() + r.height + 1;
    else if (d == 4) x = r.getX() + r.width + 1;
    else x = r.getX() - 1;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node() != node && graph.getRectangle(nc.node()).contains(new YPoint(x, y))) return false;
    }
    return true;
  }
}
