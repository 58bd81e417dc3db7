package y.layout.router;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.LayoutGraph;

/**
 * Routes the affected edges (those marked by the affected-edges provider, all edges when there is
 * none) with a fixed orthogonal pattern from centre to centre: straight, L (one bend) or Z (two
 * bends through the middle), whichever crosses the fewest other nodes, then the fewest bends.
 * Usable as the path finder strategy of a {@link ChannelEdgeRouter}.
 */
public class OrthogonalPatternEdgeRouter extends AffectedEdgesLayouter {
  /** Routes each affected edge with its best pattern; edges between overlapping nodes stay. */
  public void doLayout(LayoutGraph graph) {
    EdgeCursor ec = affectedEdges(graph).edges();
    for (; ec.ok(); ec.next()) {
      Edge e = ec.edge();
      YPoint s = graph.getCenter(e.source());
      YPoint t = graph.getCenter(e.target());
      YRectangle sb = graph.getRectangle(e.source());
      YRectangle tb = graph.getRectangle(e.target());
      double mx = (s.x + t.x) / 2;
      double my = (s.y + t.y) / 2;
      YPoint[][] patterns = {
          {s, t},
          {s, new YPoint(t.x, s.y), t},
          {s, new YPoint(s.x, t.y), t},
          {s, new YPoint(mx, s.y), new YPoint(mx, t.y), t},
          {s, new YPoint(s.x, my), new YPoint(t.x, my), t}};
      YPoint[] best = null;
      double bestScore = Double.POSITIVE_INFINITY;
      for (int k = 0; k < patterns.length; k++) {
        double score = score(graph, e, patterns[k], sb, tb);
        if (score < bestScore) {
          best = patterns[k];
          bestScore = score;
        }
      }
      if (best == null) continue;
      best = best.clone();
      int n = best.length - 1;
      best[0] = OrthogonalEdgeRouter.clip(s, best[1], sb);
      best[n] = OrthogonalEdgeRouter.clip(t, best[n - 1], tb);
      OrthogonalEdgeRouter.setPath(graph, e, best);
    }
  }

  /** Crossed nodes (times 1000) plus bends; infinite for a pattern that is not orthogonal or bends on an end node. */
  private static double score(LayoutGraph graph, Edge e, YPoint[] p, YRectangle sb, YRectangle tb) {
    for (int i = 1; i < p.length; i++) {
      if (p[i].x != p[i - 1].x && p[i].y != p[i - 1].y
          || p[i].x == p[i - 1].x && p[i].y == p[i - 1].y) return Double.POSITIVE_INFINITY;
      if (i < p.length - 1 && (sb.contains(p[i]) || tb.contains(p[i]))) return Double.POSITIVE_INFINITY;
    }
    double score = p.length - 2;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node() == e.source() || nc.node() == e.target()) continue;
      for (int i = 1; i < p.length; i++) {
        if (OrthogonalEdgeRouter.crosses(graph.getRectangle(nc.node()), p[i - 1].x, p[i - 1].y, p[i].x, p[i].y)) {
          score += 1000;
          break;
        }
      }
    }
    return score;
  }
}
