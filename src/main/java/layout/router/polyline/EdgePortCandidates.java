package layout.router.polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Node;
import y.geom.YPoint;
import y.layout.Direction;
import y.layout.LayoutGraph;
import y.layout.PortCandidate;
import y.layout.PortConstraint;

/**
 * The port candidates of an edge at both ends. The target's come from the
 * {@link PortCandidate#TARGET_PCLIST_DPKEY} provider; an end without a list gets the node centre
 * with any direction.
 */
class EdgePortCandidates {
  private final LayoutGraph graph;
  private final Edge edge;
  private final List sourceCandidates = new ArrayList();
  private final List targetCandidates = new ArrayList();

  EdgePortCandidates(LayoutGraph graph, Edge edge) {
    this.graph = graph;
    this.edge = edge;
    DataProvider dp = graph.getDataProvider(PortCandidate.TARGET_PCLIST_DPKEY);
    List list = dp == null ? null : (List) dp.get(edge);
    if (list != null) targetCandidates.addAll(list);
    if (targetCandidates.isEmpty()) targetCandidates.add(PortCandidate.createCandidate(0, 0, 255));
    sourceCandidates.add(PortCandidate.createCandidate(0, 0, 255));
  }

  /** Returns the candidates at the source (true) or target (false) end. */
  List getCandidates(boolean source) {
    return source ? sourceCandidates : targetCandidates;
  }

  /** Returns the absolute location of a candidate at the source (true) or target (false) end. */
  YPoint getLocation(PortCandidate candidate, boolean source) {
    Node node = source ? edge.source() : edge.target();
    return new YPoint(graph.getCenterX(node) + candidate.getXOffset(),
        graph.getCenterY(node) + candidate.getYOffset());
  }

  /** Whether a candidate of the end lies on the interval. */
  boolean hasCandidateIn(OrthogonalInterval interval, boolean source) {
    for (Iterator it = getCandidates(source).iterator(); it.hasNext();) {
      if (interval.contains(getLocation((PortCandidate) it.next(), source))) return true;
    }
    return false;
  }

  /** Whether a candidate of the end lets the edge leave (or arrive from) the node towards dir. */
  boolean canUse(Direction dir, boolean source) {
    for (Iterator it = getCandidates(source).iterator(); it.hasNext();) {
      if ((((PortCandidate) it.next()).getDirection() & bit(dir)) != 0) return true;
    }
    return false;
  }

  /** The direction's bit in a candidate's direction: 1 north, 2 south, 4 east, 8 west. */
  static int bit(Direction dir) {
    return dir == Direction.UP ? PortConstraint.NORTH : dir == Direction.DOWN ? PortConstraint.SOUTH
        : dir == Direction.RIGHT ? PortConstraint.EAST : PortConstraint.WEST;
  }
}
