package layout.router.polyline;

import y.base.EdgeCursor;
import y.base.Node;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.PortCandidate;

/**
 * Helpers for port candidates.
 */
class PortUtils {
  private static final double EPSILON = 1e-6;

  private PortUtils() {
  }

  /** Whether no edge at the node has its port at the candidate's offset from the node centre. */
  static boolean isCandidateFree(LayoutGraph graph, Node node, PortCandidate pc) {
    for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
      YPoint p = ec.edge().source() == node ? graph.getSourcePointRel(ec.edge())
          : graph.getTargetPointRel(ec.edge());
      if (Math.abs(p.x - pc.getXOffset()) < EPSILON && Math.abs(p.y - pc.getYOffset()) < EPSILON) {
        return false;
      }
    }
    return true;
  }
}
