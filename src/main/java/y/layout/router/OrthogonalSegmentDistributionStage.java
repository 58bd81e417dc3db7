package y.layout.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.LayoutGraph;

/**
 * Spreads the overlapping parallel segments of the affected edges (those marked by the
 * affected-edges provider, all edges when there is none) evenly across their free channel: the
 * strip beside them up to the nearest nodes (a margin per segment where no node bounds it). Only
 * inner segments (between two bends) move, so the ports stay where they are and the routes stay
 * orthogonal.
 */
public class OrthogonalSegmentDistributionStage extends AffectedEdgesLayouter {
  /** Distributes the horizontal, then the vertical segments. */
  public void doLayout(LayoutGraph graph) {
    distribute(graph, true);
    distribute(graph, false);
  }

  /**
   * Groups the inner segments of one orientation that lie on one line with overlapping ranges, and
   * spreads each group of two or more over its channel, ordered by where their neighbouring
   * segments come from so that they do not cross needlessly.
   */
  private void distribute(LayoutGraph graph, boolean horizontal) {
    Map paths = new HashMap();
    List segments = new ArrayList();
    EdgeCursor ec = affectedEdges(graph).edges();
    for (; ec.ok(); ec.next()) {
      YPoint[] p = graph.getPath(ec.edge()).toArray();
      paths.put(ec.edge(), p);
      for (int i = 1; i + 2 < p.length; i++) {
        if (horizontal ? p[i].y == p[i + 1].y : p[i].x == p[i + 1].x) {
          // {coordinate, low end, high end, order key, point index}, and the edge
          segments.add(new Object[] {new double[] {c(p[i], horizontal), Math.min(c(p[i], !horizontal),
              c(p[i + 1], !horizontal)), Math.max(c(p[i], !horizontal), c(p[i + 1], !horizontal)),
              c(p[i - 1], horizontal) + c(p[i + 2], horizontal), i}, ec.edge()});
        }
      }
    }
    Collections.sort(segments, new Comparator() {
      public int compare(Object a, Object b) {
        double[] s = (double[]) ((Object[]) a)[0];
        double[] t = (double[]) ((Object[]) b)[0];
        return s[0] != t[0] ? Double.compare(s[0], t[0]) : Double.compare(s[1], t[1]);
      }
    });
    for (int first = 0; first < segments.size();) {
      double[] s = (double[]) ((Object[]) segments.get(first))[0];
      double high = s[2];
      int last = first + 1;
      for (; last < segments.size(); last++) {
        double[] t = (double[]) ((Object[]) segments.get(last))[0];
        if (t[0] != s[0] || t[1] >= high) break;
        high = Math.max(high, t[2]);
      }
      if (last - first > 1) spread(graph, segments.subList(first, last), s[1], high, horizontal, paths);
      first = last;
    }
    for (Iterator it = paths.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      OrthogonalEdgeRouter.setPath(graph, (Edge) entry.getKey(), (YPoint[]) entry.getValue());
    }
  }

  /** The coordinate across the segments (y for horizontal ones), or along them when !horizontal. */
  private static double c(YPoint p, boolean horizontal) {
    return horizontal ? p.y : p.x;
  }

  /** Moves the group's segments to even steps across the free channel of the range [low, high]. */
  private static void spread(LayoutGraph graph, List group, double low, double high, boolean horizontal,
      Map paths) {
    double at = ((double[]) ((Object[]) group.get(0))[0])[0];
    int n = group.size();
    double before = Double.NEGATIVE_INFINITY;
    double after = Double.POSITIVE_INFINITY;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      YRectangle r = graph.getRectangle(nc.node());
      double from = horizontal ? r.getY() : r.getX();
      double to = from + (horizontal ? r.height : r.width);
      double along = horizontal ? r.getX() : r.getY();
      if (along >= high || along + (horizontal ? r.width : r.height) <= low) continue;
      if (to <= at) before = Math.max(before, to);
      if (from >= at) after = Math.min(after, from);
    }
    // an open side of the channel gives each segment a margin's room
    if (before == Double.NEGATIVE_INFINITY) before = at - n * OrthogonalEdgeRouter.MARGIN;
    if (after == Double.POSITIVE_INFINITY) after = at + n * OrthogonalEdgeRouter.MARGIN;
    Collections.sort(group, new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(((double[]) ((Object[]) a)[0])[3], ((double[]) ((Object[]) b)[0])[3]);
      }
    });
    for (int k = 0; k < n; k++) {
      Object[] segment = (Object[]) group.get(k);
      YPoint[] p = (YPoint[]) paths.get(segment[1]);
      int i = (int) ((double[]) segment[0])[4];
      double v = before + (after - before) * (k + 1) / (n + 1);
      p[i] = horizontal ? new YPoint(p[i].x, v) : new YPoint(v, p[i].y);
      p[i + 1] = horizontal ? new YPoint(p[i + 1].x, v) : new YPoint(v, p[i + 1].y);
    }
  }
}
