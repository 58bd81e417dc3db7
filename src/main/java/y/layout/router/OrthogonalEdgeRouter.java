package y.layout.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;

/**
 * Routes edges as orthogonal polylines around the nodes. Edges are routed one after another by an
 * A* search on a grid of lines that run at a margin beside the node borders; a route's cost is its
 * length plus a cost per bend plus the crossing cost per crossing of an edge already in place.
 * Source and target port constraints (see {@link PortConstraintKeys}) are honoured. An edge for
 * which no route exists keeps its path.
 */
public class OrthogonalEdgeRouter implements Layouter {
  /** The distance of the grid lines from the node borders. */
  static final double MARGIN = 10;
  /** The cost of a bend, in length units; a crossing costs the crossing cost times this. */
  static final double UNIT = 20;
  /** Direction steps, indexed east, south, west, north. */
  private static final int[] DX = {1, 0, -1, 0};
  private static final int[] DY = {0, 1, 0, -1};
  private double crossingCost = 1;
  private Object selectedEdgesDpKey = SELECTED_EDGES;
  private byte sphereOfAction;

  /** Sets the cost of crossing another edge, as a multiple of the cost of a bend (default 1). */
  public void setCrossingCost(double crossingCost) {
    this.crossingCost = crossingCost;
  }

  /** Returns the key of the provider that marks the edges to route when the sphere of action is 2. */
  public Object getSelectedEdgesDpKey() {
    return selectedEdgesDpKey;
  }

  /** Sets the key of the provider that marks the edges to route when the sphere of action is 2. */
  public void setSelectedEdgesDpKey(Object selectedEdgesDpKey) {
    this.selectedEdgesDpKey = selectedEdgesDpKey;
  }

  /** Sets which edges are routed: 0 all (the default), 2 those marked by the selected-edges provider. */
  public void setSphereOfAction(byte sphereOfAction) {
    this.sphereOfAction = sphereOfAction;
  }

  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Routes the edges of the sphere of action; with sphere 2 and no provider, none. */
  public void doLayout(LayoutGraph graph) {
    DataProvider selected = graph.getDataProvider(selectedEdgesDpKey);
    if (sphereOfAction != 2 || selected != null) {
      route(graph, affectedEdges(graph, sphereOfAction == 2 ? selected : null), UNIT, crossingCost, 0);
    }
  }

  /** The edges marked true by the provider, or all edges when it is null; self-loops excluded. */
  static EdgeList affectedEdges(LayoutGraph graph, DataProvider marks) {
    EdgeList edges = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (!ec.edge().isSelfLoop() && (marks == null || marks.getBool(ec.edge()))) edges.add(ec.edge());
    }
    return edges;
  }

  /**
   * Routes the edges one by one (the search that the channel router's path finder shares).
   * @param bendCost the cost of a bend in length units
   * @param crossingCost the cost of a crossing as a multiple of {@link #UNIT}
   * @param centerRatio where grid lines lie in a gap between node borders: 0 at the margin from the
   *     borders, 1 in the middle of the gap
   */
  static void route(LayoutGraph graph, EdgeList edges, double bendCost, double crossingCost,
      double centerRatio) {
    DataProvider spc = graph.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
    DataProvider tpc = graph.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    TreeSet xBorders = new TreeSet();
    TreeSet yBorders = new TreeSet();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      YRectangle r = graph.getRectangle(nc.node());
      xBorders.add(new Double(r.getX()));
      xBorders.add(new Double(r.getX() + r.width));
      yBorders.add(new Double(r.getY()));
      yBorders.add(new Double(r.getY() + r.height));
    }
    TreeSet xLines = lines(xBorders, centerRatio);
    TreeSet yLines = lines(yBorders, centerRatio);
    Object[][] ends = new Object[edges.size()][];
    for (int i = 0; i < ends.length; i++) {
      Edge e = (Edge) edges.get(i);
      Object[] s = end(graph, e, true, spc);
      Object[] t = end(graph, e, false, tpc);
      ends[i] = new Object[] {s[0], s[1], t[0], t[1]};
      for (int k = 0; k < 2; k++) {
        xLines.add(new Double(((YPoint) ends[i][k * 2]).x));
        yLines.add(new Double(((YPoint) ends[i][k * 2]).y));
      }
    }
    double[] xs = toArray(xLines);
    double[] ys = toArray(yLines);
    List segments = new ArrayList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (!edges.contains(ec.edge())) addSegments(segments, graph.getPath(ec.edge()).toArray());
    }
    for (int i = 0; i < ends.length; i++) {
      Edge e = (Edge) edges.get(i);
      List obstacles = new ArrayList();
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        if (nc.node() != e.source() && nc.node() != e.target()) obstacles.add(graph.getRectangle(nc.node()));
      }
      YRectangle sb = graph.getRectangle(e.source());
      YRectangle tb = graph.getRectangle(e.target());
      YPoint[] path = search(xs, ys, (YPoint) ends[i][0], ((Integer) ends[i][1]).intValue(),
          (YPoint) ends[i][2], ((Integer) ends[i][3]).intValue(), sb, tb, obstacles, segments,
          bendCost, crossingCost * UNIT);
      if (path == null || path.length < 2) continue;
      if (((Integer) ends[i][1]).intValue() < 0) path[0] = clip(path[0], path[1], sb);
      int n = path.length - 1;
      if (((Integer) ends[i][3]).intValue() < 0) path[n] = clip(path[n], path[n - 1], tb);
      setPath(graph, e, path);
      addSegments(segments, path);
    }
  }

  /** Sets the edge's path from absolute points: source port, bends, target port. */
  static void setPath(LayoutGraph graph, Edge e, YPoint[] path) {
    YList list = new YList();
    for (int i = 0; i < path.length; i++) list.add(path[i]);
    graph.setPath(e, list);
  }

  /** Lines at the margin (or the given ratio of half the gap) from each border, in every gap. */
  private static TreeSet lines(TreeSet borders, double centerRatio) {
    double[] b = toArray(borders);
    TreeSet lines = new TreeSet();
    if (b.length == 0) return lines;
    lines.add(new Double(b[0] - MARGIN));
    lines.add(new Double(b[b.length - 1] + MARGIN));
    for (int i = 0; i + 1 < b.length; i++) {
      double gap = b[i + 1] - b[i];
      double t = Math.max(Math.min(MARGIN, gap / 2), centerRatio * gap / 2);
      lines.add(new Double(b[i] + t));
      lines.add(new Double(b[i + 1] - t));
    }
    return lines;
  }

  private static double[] toArray(TreeSet set) {
    double[] a = new double[set.size()];
    int i = 0;
    for (Iterator it = set.iterator(); it.hasNext();) {
      a[i++] = ((Double) it.next()).doubleValue();
    }
    return a;
  }

  /**
   * Returns {point, direction}: without a side, the node centre and -1; with a side, its outward
   * direction (0 east, 1 south, 2 west, 3 north) and the current port (strong) or the middle of
   * that side (weak).
   */
  static Object[] end(LayoutGraph graph, Edge e, boolean source, DataProvider constraints) {
    Node v = source ? e.source() : e.target();
    PortConstraint pc = constraints == null ? null : (PortConstraint) constraints.get(e);
    int dir = pc == null ? -1 : direction(pc.getSide());
    YPoint c = graph.getCenter(v);
    if (dir < 0) return new Object[] {c, new Integer(-1)};
    if (pc.isStrong()) {
      return new Object[] {source ? graph.getSourcePointAbs(e) : graph.getTargetPointAbs(e), new Integer(dir)};
    }
    YRectangle r = graph.getRectangle(v);
    return new Object[] {new YPoint(c.x + DX[dir] * r.width / 2, c.y + DY[dir] * r.height / 2), new Integer(dir)};
  }

  /** The outward direction of a port constraint side, -1 for any side. */
  static int direction(byte side) {
    switch (side) {
      case PortConstraint.EAST: return 0;
      case PortConstraint.SOUTH: return 1;
      case PortConstraint.WEST: return 2;
      case PortConstraint.NORTH: return 3;
      default: return -1;
    }
  }

  /** Moves an end point at a node centre onto the border, towards the next point of the path. */
  static YPoint clip(YPoint end, YPoint next, YRectangle box) {
    if (next.x == end.x) {
      return new YPoint(end.x, next.y < end.y ? box.getY() : box.getY() + box.height);
    }
    return new YPoint(next.x < end.x ? box.getX() : box.getX() + box.width, end.y);
  }

  /** Appends the segments {x1, y1, x2, y2} of the path. */
  static void addSegments(List segments, YPoint[] path) {
    for (int i = 1; i < path.length; i++) {
      segments.add(new double[] {path[i - 1].x, path[i - 1].y, path[i].x, path[i].y});
    }
  }

  /** Whether the segment from (x1, y1) to (x2, y2) runs through the inside of the box. */
  static boolean crosses(YRectangle r, double x1, double y1, double x2, double y2) {
    return Math.max(x1, x2) > r.getX() && Math.min(x1, x2) < r.getX() + r.width
        && Math.max(y1, y2) > r.getY() && Math.min(y1, y2) < r.getY() + r.height;
  }

  private static boolean inside(YRectangle r, double x, double y) {
    return x > r.getX() && x < r.getX() + r.width && y > r.getY() && y < r.getY() + r.height;
  }

  /** The number of segments that the axis-parallel step from a to b crosses, each once. */
  private static int crossings(List segments, double ax, double ay, double bx, double by) {
    int count = 0;
    for (int i = 0; i < segments.size(); i++) {
      double[] s = (double[]) segments.get(i);
      if (ay == by && s[0] == s[2]) {
        if (((s[0] - ax) * (s[0] - bx) < 0 || s[0] == bx) && (s[1] - ay) * (s[3] - ay) < 0) count++;
      } else if (ax == bx && s[1] == s[3]) {
        if (((s[1] - ay) * (s[1] - by) < 0 || s[1] == by) && (s[0] - ax) * (s[2] - ax) < 0) count++;
      }
    }
    return count;
  }

  /**
   * A* over (grid point, direction) states from start to end. A route leaves a constrained start in
   * its direction and enters a constrained end against its direction; it never bends at the start
   * nor inside the end nodes. Returns the start, the bends and the end, or null if there is no route.
   */
  private static YPoint[] search(double[] xs, double[] ys, YPoint start, int startDir, YPoint end,
      int endDir, YRectangle sb, YRectangle tb, List obstacles, List segments, double bendCost,
      double crossingCost) {
    int nx = xs.length;
    int ny = ys.length;
    int si = Arrays.binarySearch(xs, start.x);
    int sj = Arrays.binarySearch(ys, start.y);
    int ti = Arrays.binarySearch(xs, end.x);
    int tj = Arrays.binarySearch(ys, end.y);
    int arrive = endDir < 0 ? -1 : (endDir + 2) % 4;
    double[] cost = new double[nx * ny * 4];
    int[] prev = new int[cost.length];
    boolean[] closed = new boolean[cost.length];
    Arrays.fill(cost, Double.POSITIVE_INFINITY);
    PriorityQueue queue = new PriorityQueue(64, new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(((double[]) a)[0], ((double[]) b)[0]);
      }
    });
    for (int d = 0; d < 4; d++) {
      if (startDir < 0 || d == startDir) {
        int s = (si * ny + sj) * 4 + d;
        cost[s] = 0;
        prev[s] = -1;
        queue.add(new double[] {0, s});
      }
    }
    while (!queue.isEmpty()) {
      int s = (int) ((double[]) queue.poll())[1];
      if (closed[s]) continue;
      closed[s] = true;
      int d = s % 4;
      int i = s / 4 / ny;
      int j = s / 4 % ny;
      if (i == ti && j == tj && (arrive < 0 || d == arrive)) return path(s, prev, xs, ys, ny);
      boolean mayBend = !(i == si && j == sj) && !inside(sb, xs[i], ys[j]) && !inside(tb, xs[i], ys[j]);
      for (int nd = 0; nd < 4; nd++) {
        if (nd == (d + 2) % 4 || nd != d && !mayBend) continue;
        int ni = i + DX[nd];
        int nj = j + DY[nd];
        if (ni < 0 || nj < 0 || ni >= nx || nj >= ny) continue;
        int ns = (ni * ny + nj) * 4 + nd;
        if (closed[ns] || blocked(obstacles, xs[i], ys[j], xs[ni], ys[nj])) continue;
        double c = cost[s] + Math.abs(xs[ni] - xs[i]) + Math.abs(ys[nj] - ys[j]) + (nd != d ? bendCost : 0)
            + crossingCost * crossings(segments, xs[i], ys[j], xs[ni], ys[nj]);
        if (c < cost[ns]) {
          cost[ns] = c;
          prev[ns] = s;
          queue.add(new double[] {c + Math.abs(xs[ti] - xs[ni]) + Math.abs(ys[tj] - ys[nj]), ns});
        }
      }
    }
    return null;
  }

  private static boolean blocked(List obstacles, double x1, double y1, double x2, double y2) {
    for (int k = 0; k < obstacles.size(); k++) {
      if (crosses((YRectangle) obstacles.get(k), x1, y1, x2, y2)) return true;
    }
    return false;
  }

  /** The points of the found route where the direction changes, with both ends. */
  private static YPoint[] path(int s, int[] prev, double[] xs, double[] ys, int ny) {
    YList points = new YList();
    int lastDir = -1;
    for (int t = s; t >= 0; t = prev[t]) {
      YPoint p = new YPoint(xs[t / 4 / ny], ys[t / 4 % ny]);
      if (prev[t] < 0 || t % 4 != lastDir) points.addFirst(p);
      lastDir = t % 4;
    }
    return (YPoint[]) points.toArray(new YPoint[points.size()]);
  }
}
