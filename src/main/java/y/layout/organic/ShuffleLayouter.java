package y.layout.organic;

import y.base.DataProvider;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YRectangle;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Removes node overlaps: moves nodes apart until every two nodes keep at least the minimal
 * distance, which is the largest of the global value and the two nodes' values in the
 * {@link #MINIMAL_DISTANCE_DPKEY} provider.
 */
public class ShuffleLayouter implements Layouter {
  /** Key of the node provider whose <code>getDouble</code> gives a node's own minimal distance. */
  public static final Object MINIMAL_DISTANCE_DPKEY = "y.layout.organic.ShuffleLayouter.MINIMAL_DISTANCE_DPKEY";

  /** Moves this much shorter than needed count as done, against rounding. */
  private static final double EPS = 1e-9;
  private static final int MAX_ROUNDS = 1000;

  private double minimalNodeDistance = 10;
  private byte horizontalOverlapCriterium;
  private boolean simpleMode;
  private boolean barycenterMode;

  /** Creates a layouter with a minimal distance of 10 and the intersection box criterium. */
  public ShuffleLayouter() {
  }

  /** Returns the global minimal distance between two nodes. */
  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  /** Sets the global minimal distance between two nodes. */
  public void setMinimalNodeDistance(double distance) {
    minimalNodeDistance = distance;
  }

  /**
   * Returns how the axis along which a pair is separated is chosen: 0 = the axis where the
   * intersection box of the two nodes is smaller, 1 = the axis where their centres are farther
   * apart, 2 = the axis needing the shorter move.
   */
  public byte getHorizontalOverlapCriterium() {
    return horizontalOverlapCriterium;
  }

  /** Sets the criterium, see {@link #getHorizontalOverlapCriterium()}. */
  public void setHorizontalOverlapCriterium(byte criterium) {
    horizontalOverlapCriterium = criterium;
  }

  /** Sets whether only one node of an overlapping pair (the later one) moves. */
  public void setSimpleModeActive(boolean active) {
    simpleMode = active;
  }

  /**
   * Sets whether both nodes of a pair move half the way, which keeps the barycenter of their
   * centres; otherwise the moves are in inverse proportion to the nodes' areas, so the smaller
   * node moves more. Has no effect in simple mode.
   */
  public void setBarycenterModeActive(boolean active) {
    barycenterMode = active;
  }

  /** Returns true: every graph can be laid out. */
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Separates overlapping pairs, round after round, until none is left (at most 1000 rounds). */
  public void doLayout(LayoutGraph graph) {
    DataProvider distances = graph.getDataProvider(MINIMAL_DISTANCE_DPKEY);
    Node[] nodes = new Node[graph.nodeCount()];
    int k = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      nodes[k++] = nc.node();
    }
    boolean moved = true;
    for (int round = 0; moved && round < MAX_ROUNDS; round++) {
      moved = false;
      for (int i = 0; i < nodes.length; i++) {
        for (int j = i + 1; j < nodes.length; j++) {
          double d = minimalNodeDistance;
          if (distances != null) {
            d = Math.max(d, Math.max(distances.getDouble(nodes[i]), distances.getDouble(nodes[j])));
          }
          moved |= separate(graph, nodes[i], nodes[j], d);
        }
      }
    }
  }

  /** Moves a and b apart along one axis if they are closer than d; returns whether they moved. */
  private boolean separate(LayoutGraph graph, Node a, Node b, double d) {
    YRectangle ra = graph.getRectangle(a);
    YRectangle rb = graph.getRectangle(b);
    // the moves needed along each axis, on the side given by the order of the centres
    double mx = d - Math.max(rb.getX() - ra.getX() - ra.width, ra.getX() - rb.getX() - rb.width);
    double my = d - Math.max(rb.getY() - ra.getY() - ra.height, ra.getY() - rb.getY() - rb.height);
    if (mx <= EPS || my <= EPS) {
      return false;
    }
    double dx = graph.getCenterX(b) - graph.getCenterX(a);
    double dy = graph.getCenterY(b) - graph.getCenterY(a);
    boolean horizontal;
    if (horizontalOverlapCriterium == 0) {
      double iw = Math.min(ra.getX() + ra.width, rb.getX() + rb.width) - Math.max(ra.getX(), rb.getX());
      double ih = Math.min(ra.getY() + ra.height, rb.getY() + rb.height) - Math.max(ra.getY(), rb.getY());
      horizontal = iw <= ih;
    } else if (horizontalOverlapCriterium == 1) {
      horizontal = Math.abs(dx) >= Math.abs(dy);
    } else {
      horizontal = mx <= my;
    }
    double move = horizontal ? (dx < 0 ? -mx : mx) : (dy < 0 ? -my : my);
    // the part of the move that b makes; a makes the rest in the other direction
    double share = 0.5;
    double areas = ra.width * ra.height + rb.width * rb.height;
    if (simpleMode) {
      share = 1;
    } else if (!barycenterMode && areas > 0) {
      share = ra.width * ra.height / areas;
    }
    shift(graph, b, horizontal, move * share);
    shift(graph, a, horizontal, move * (share - 1));
    return true;
  }

  private static void shift(LayoutGraph graph, Node v, boolean horizontal, double delta) {
    if (horizontal) {
      graph.setLocation(v, graph.getX(v) + delta, graph.getY(v));
    } else {
      graph.setLocation(v, graph.getX(v), graph.getY(v) + delta);
    }
  }
}
