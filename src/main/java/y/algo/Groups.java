package y.algo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Algorithms that split the nodes of a graph into groups (clusters).
 */
public class Groups {
  private Groups() {
  }

  /**
   * Girvan-Newman clustering: repeatedly removes the edge of highest betweenness (Brandes, with
   * shortest paths over the edge costs, unit costs when <code>edgeCosts</code> is null) and keeps
   * the partition into connected parts of best modularity whose cluster count lies within
   * [minGroupCount, maxGroupCount]. When no partition fits, the connected components are taken.
   * Writes the cluster index (0 to k - 1, in node order) of every node into the map.
   * @param directed whether shortest paths follow the edge directions
   * @param edgeCosts null or a DataProvider of positive edge costs
   */
  public static void edgeBetweennessClustering(Graph graph, NodeMap clusterIDs, boolean directed,
      int minGroupCount, int maxGroupCount, Object edgeCosts) {
    DataProvider costs = (DataProvider) edgeCosts;
    Node[] nodes = new Node[graph.nodeCount()];
    int n = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      nodes[n++] = nc.node();
    }
    Set removed = new HashSet();
    int[] best = null;
    double bestQ = 0;
    boolean bestFits = false;
    while (true) {
      int[] cluster = new int[n];
      int k = components(graph, nodes, removed, cluster);
      double q = modularity(graph, nodes, cluster, k);
      boolean fits = k >= minGroupCount && k <= maxGroupCount;
      if (best == null || fits && (!bestFits || q > bestQ)) {
        best = cluster;
        bestQ = q;
        bestFits = fits;
      }
      if (k > maxGroupCount) break;
      Edge max = maxBetweennessEdge(graph, nodes, removed, directed, costs);
      if (max == null) break;
      removed.add(max);
    }
    for (int i = 0; i < n; i++) {
      clusterIDs.setInt(nodes[i], best[i]);
    }
  }

  private static int indexOf(Node[] nodes, Node v) {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] == v) return i;
    }
    return -1;
  }

  /** Numbers the parts connected by the remaining edges, in node order; returns their count. */
  private static int components(Graph graph, Node[] nodes, Set removed, int[] cluster) {
    Arrays.fill(cluster, -1);
    int k = 0;
    for (int s = 0; s < nodes.length; s++) {
      if (cluster[s] >= 0) continue;
      int[] stack = new int[nodes.length];
      int top = 0;
      stack[top++] = s;
      cluster[s] = k;
      while (top > 0) {
        Node v = nodes[stack[--top]];
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
          if (removed.contains(ec.edge())) continue;
          int w = indexOf(nodes, ec.edge().opposite(v));
          if (cluster[w] < 0) {
            cluster[w] = k;
            stack[top++] = w;
          }
        }
      }
      k++;
    }
    return k;
  }

  /** Newman's modularity of the clustering, measured on all edges of the graph. */
  private static double modularity(Graph graph, Node[] nodes, int[] cluster, int k) {
    double m = 0;
    double[] inside = new double[k];
    double[] degrees = new double[k];
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      int a = cluster[indexOf(nodes, ec.edge().source())];
      int b = cluster[indexOf(nodes, ec.edge().target())];
      m++;
      degrees[a]++;
      degrees[b]++;
      if (a == b) inside[a]++;
    }
    double q = 0;
    for (int c = 0; m > 0 && c < k; c++) {
      q += inside[c] / m - (degrees[c] / (2 * m)) * (degrees[c] / (2 * m));
    }
    return q;
  }

  /** Brandes' algorithm over the remaining edges; returns the first edge of highest betweenness. */
  private static Edge maxBetweennessEdge(Graph graph, Node[] nodes, Set removed, boolean directed,
      DataProvider costs) {
    int n = nodes.length;
    Map betweenness = new HashMap();
    for (int s = 0; s < n; s++) {
      double[] dist = new double[n];
      double[] sigma = new double[n];
      boolean[] done = new boolean[n];
      int[] order = new int[n];
      Arrays.fill(dist, Double.POSITIVE_INFINITY);
      dist[s] = 0;
      sigma[s] = 1;
      int count = 0;
      while (true) {
        int v = -1;
        for (int i = 0; i < n; i++) {
          if (!done[i] && dist[i] < Double.POSITIVE_INFINITY && (v < 0 || dist[i] < dist[v])) v = i;
        }
        if (v < 0) break;
        done[v] = true;
        order[count++] = v;
        for (EdgeCursor ec = directed ? nodes[v].outEdges() : nodes[v].edges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          if (removed.contains(e) || e.isSelfLoop()) continue;
          int w = indexOf(nodes, e.opposite(nodes[v]));
          double d = dist[v] + (costs == null ? 1 : costs.getDouble(e));
          if (d < dist[w] - 1e-9) {
            dist[w] = d;
            sigma[w] = sigma[v];
          } else if (Math.abs(d - dist[w]) <= 1e-9) {
            sigma[w] += sigma[v];
          }
        }
      }
      double[] delta = new double[n];
      for (int i = count - 1; i >= 0; i--) {
        int w = order[i];
        for (EdgeCursor ec = directed ? nodes[w].inEdges() : nodes[w].edges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          if (removed.contains(e) || e.isSelfLoop()) continue;
          int v = indexOf(nodes, e.opposite(nodes[w]));
          double c = costs == null ? 1 : costs.getDouble(e);
          if (Math.abs(dist[v] + c - dist[w]) <= 1e-9) {
            double share = sigma[v] / sigma[w] * (1 + delta[w]);
            delta[v] += share;
            Double old = (Double) betweenness.get(e);
            betweenness.put(e, new Double((old == null ? 0 : old.doubleValue()) + share));
          }
        }
      }
    }
    Edge max = null;
    double maxValue = -1;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (removed.contains(ec.edge()) || ec.edge().isSelfLoop()) continue;
      Double b = (Double) betweenness.get(ec.edge());
      double value = b == null ? 0 : b.doubleValue();
      if (value > maxValue + 1e-9) {
        max = ec.edge();
        maxValue = value;
      }
    }
    return max;
  }
}
