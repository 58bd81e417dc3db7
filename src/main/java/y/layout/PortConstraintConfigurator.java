package y.layout;

import y.base.Edge;
import y.base.Node;
import y.geom.YPoint;

/**
 * Builds port constraints from the current drawing.
 */
public class PortConstraintConfigurator {
  /**
   * Returns a constraint for the side of the node that the edge's current port lies on, judged by
   * its offset from the node centre relative to the node's half width and half height (the larger
   * one wins); a port at the centre gives {@link PortConstraint#ANY_SIDE}.
   * @param source whether the source port (else the target port) is meant
   */
  public PortConstraint createPortConstraintFromSketch(LayoutGraph graph, Edge e, boolean source,
      boolean strong) {
    Node v = source ? e.source() : e.target();
    YPoint p = source ? graph.getSourcePointRel(e) : graph.getTargetPointRel(e);
    NodeLayout nl = graph.getNodeLayout(v);
    double dx = p.x / Math.max(nl.getWidth() / 2, 1e-9);
    double dy = p.y / Math.max(nl.getHeight() / 2, 1e-9);
    byte side;
    if (dx == 0 && dy == 0) {
      side = PortConstraint.ANY_SIDE;
    } else if (Math.abs(dx) >= Math.abs(dy)) {
      side = dx > 0 ? PortConstraint.EAST : PortConstraint.WEST;
    } else {
      side = dy > 0 ? PortConstraint.SOUTH : PortConstraint.NORTH;
    }
    return PortConstraint.create(side, strong);
  }
}
