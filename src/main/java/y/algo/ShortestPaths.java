/*
 * Finds the k cheapest loopless paths by Yen's method. The cheapest path comes from dijkstra.
 * Then, for each edge position of the most recently accepted path, the prefix before that position
 * stays fixed, and a spur path from that edge's source is searched while nodes and edges are
 * blocked. The resulting paths become candidates, and the cheapest one is accepted each round. All
 * paths are computed before the cursor is returned, so the cursor only indexes a finished list.
 */
package y.algo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;

/**
 * Shortest paths in directed graphs with nonnegative edge costs.
 */
public class ShortestPaths {
  private ShortestPaths() {
  }

  /**
   * Returns a cursor over at most k loopless paths from s to t, each an {@link EdgeList}, in
   * nondecreasing cost (Yen's algorithm). Costs are read with <code>getDouble</code>.
   */
  public static YCursor kShortestPathsCursor(Graph graph, EdgeMap costs, Node s, Node t, int k) {
    final List result = new ArrayList();
    List candidates = new ArrayList();
    EdgeList first = dijkstra(graph, costs, s, t, new HashSet(), new HashSet());
    // If s cannot reach t or k is at most 0, the result stays empty, the loop is skipped and the
    // cursor is empty.
    if (first != null && k > 0) result.add(first);
    while (!result.isEmpty() && result.size() < k) {
      Object[] last = ((EdgeList) result.get(result.size() - 1)).toArray();
      for (int i = 0; i < last.length; i++) {
        List root = new ArrayList();
        for (int j = 0; j < i; j++) root.add(last[j]);
        Set blockedEdges = new HashSet();
        for (Iterator it = result.iterator(); it.hasNext();) {
          EdgeList p = (EdgeList) it.next();
          // List equality compares elements. With i = 0 the root is empty, so the first edge of
          // every accepted path is blocked. This forces each spur path to differ from every
          // accepted path that shares the same root.
          if (p.size() > i && p.subList(0, i).equals(root)) blockedEdges.add(p.get(i));
        }
        Set blockedNodes = new HashSet();
        // Blocking the sources of the root edges keeps the spur path from revisiting the root, so
        // the joined path stays loopless.
        for (int j = 0; j < i; j++) blockedNodes.add(((Edge) last[j]).source());
        Node spur = ((Edge) last[i]).source();
        EdgeList spurPath = dijkstra(graph, costs, spur, t, blockedNodes, blockedEdges);
        if (spurPath != null) {
          EdgeList path = new EdgeList();
          path.addAll(root);
          path.addAll(spurPath);
          // Equal candidates found from different roots are kept only once.
          if (!candidates.contains(path) && !result.contains(path)) candidates.add(path);
        }
      }
      if (candidates.isEmpty()) break;
      EdgeList best = null;
      for (Iterator it = candidates.iterator(); it.hasNext();) {
        EdgeList p = (EdgeList) it.next();
        // On equal cost the earlier candidate stays, because the comparison is strict.
        if (best == null || cost(p, costs) < cost(best, costs)) best = p;
      }
      candidates.remove(best);
      result.add(best);
    }
    return new YCursor() {
      private int index;

      public boolean ok() {
        return index < result.size();
      }

      public void next() {
        index++;
      }

      public Object current() {
        return result.get(index);
      }
    };
  }

  private static double cost(EdgeList path, EdgeMap costs) {
    double sum = 0;
    for (EdgeCursor ec = path.edges(); ec.ok(); ec.next()) sum += costs.getDouble(ec.edge());
    return sum;
  }

  /** Cheapest path from s to t avoiding the given nodes and edges, or null. */
  private static EdgeList dijkstra(Graph graph, EdgeMap costs, Node s, Node t, Set blockedNodes,
                                   Set blockedEdges) {
    Map dist = new HashMap();
    Map pred = new HashMap();
    Set open = new LinkedHashSet();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!blockedNodes.contains(nc.node())) open.add(nc.node());
    }
    // Only reached nodes have a distance; a missing entry means unreached.
    dist.put(s, Double.valueOf(0));
    while (true) {
      Node u = null;
      double du = Double.MAX_VALUE;
      for (Iterator it = open.iterator(); it.hasNext();) {
        Node v = (Node) it.next();
        Double d = (Double) dist.get(v);
        // On equal distances the first open node in node order is chosen.
        if (d != null && (u == null || d.doubleValue() < du)) {
          u = v;
          du = d.doubleValue();
        }
      }
      if (u == null) return null;
      // With nonnegative costs, t's distance is final once it is picked, so the search can stop
      // early.
      if (u == t) break;
      open.remove(u);
      for (EdgeCursor ec = u.outEdges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        Node v = e.target();
        if (!open.contains(v) || blockedEdges.contains(e)) continue;
        double d = du + costs.getDouble(e);
        Double old = (Double) dist.get(v);
        if (old == null || d < old.doubleValue()) {
          dist.put(v, Double.valueOf(d));
          pred.put(v, e);
        }
      }
    }
    EdgeList path = new EdgeList();
    // Follows predecessor edges back from t to s; when s equals t the path is empty.
    for (Node v = t; v != s; v = ((Edge) pred.get(v)).source()) path.addFirst(pred.get(v));
    return path;
  }
}
