/*
 * Tests ShuffleLayoutModule, configured by option name through its option handler and started on a
 * Graph2D. Overlapping nodes must end at least the minimal distance apart for each overlap
 * criterium, and bends must move only when MOVE_BENDS is on. Group nodes must grow around their
 * children, and the distance data provider the module registers must be gone even when the layout
 * throws. run sets the three options and starts the module; distance and assertAllApart measure
 * gaps between boxes.
 */
package y.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.NodeLayout;
import y.layout.grouping.GroupingKeys;
import y.layout.organic.ShuffleLayouter;
import y.option.OptionHandler;
import y.view.Graph2D;

public class ShuffleLayoutModuleTest {
  /**
   * Not final, because some tests replace it with a fresh or subclassed graph before building
   * nodes.
   */
  private Graph2D graph = new Graph2D();

  private Node node(double x, double y) {
    Node v = graph.createNode();
    graph.setCenter(v, new YPoint(x, y));
    return v;
  }

  /**
   * Each call makes a new module, so options never carry over; the distance is passed boxed as an
   * Integer.
   */
  private void run(int distance, String criterium, boolean moveBends) {
    ShuffleLayoutModule m = new ShuffleLayoutModule();
    OptionHandler oh = m.getOptionHandler();
    oh.set("MINIMAL_NODE_DISTANCE", Integer.valueOf(distance));
    oh.set("HORIZONTAL_OVERLAP_CRITERIUM", criterium);
    oh.setBool("MOVE_BENDS", moveBends);
    m.start(graph);
  }

  /** The Euclidean distance between the boxes of a and b. */
  private double distance(Object a, Object b) {
    // a may be a node or a bare rectangle, so a bend point can be measured as a zero-size box; b
    // must be a node.
    YRectangle ra = a instanceof Node ? graph.getRectangle((Node) a) : (YRectangle) a;
    YRectangle rb = graph.getRectangle((Node) b);
    // gx is the larger of the two one-sided horizontal gaps, clamped at 0 when the boxes overlap
    // in x; gy is found the same way. For a at (0, 0, 10, 10) and b at (25, 0, 10, 10), gx = 25 -
    // 0 - 10 = 15 and gy = 0, so the distance is 15.
    double gx = Math.max(0, Math.max(rb.getX() - ra.getX() - ra.width, ra.getX() - rb.getX() - rb.width));
    double gy = Math.max(0, Math.max(rb.getY() - ra.getY() - ra.height, ra.getY() - rb.getY() - rb.height));
    return Math.sqrt(gx * gx + gy * gy);
  }

  private void assertAllApart(double d) {
    // The nodes are copied to an array so each unordered pair is checked once.
    Object[] n = new NodeList(graph.nodes()).toArray();
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        // The 1e-6 slack allows for rounding in the moved coordinates.
        assertTrue(distance(n[i], n[j]) >= d - 1e-6);
      }
    }
  }

  @Test
  public void overlappingNodesEndAtLeastTheDistanceApartForEachCriterium() {
    String[] criteria = {"SHORTEST_MOVE", "INTERSECTION_BOX", "NODE_CENTER"};
    for (int c = 0; c < criteria.length; c++) {
      // A new graph is built for each criterium, because run moves the nodes of the previous one.
      graph = new Graph2D();
      for (int i = 0; i < 7; i++) {
        // Centers at (7i, 9 * (i % 3)) put seven default-size nodes well inside each other.
        node(i * 7, i % 3 * 9);
      }
      run(20, criteria[c], false);
      assertAllApart(20);
    }
  }

  @Test
  public void withMoveBendsTheBendsMoveLikeNodesAndStayBends() {
    Node a = node(0, 0);
    Node b = node(10, 0);
    Edge e = graph.createEdge(node(200, 0), a);
    // Bend (5, 0) lies between a and b, while bend (100, 50) is clear of all nodes.
    graph.getEdgeLayout(e).addPoint(5, 0);
    graph.getEdgeLayout(e).addPoint(100, 50);
    run(10, "SHORTEST_MOVE", false);
    // With MOVE_BENDS off, the first bend keeps its x of 5 even though the nodes moved.
    assertEquals(5, graph.getEdgeLayout(e).getPoint(0).x, 0);

    // This run starts from the already moved nodes. With bends moving, the node count and bend
    // count must stay the same, the clear bend must stay put and the near bend must end at least
    // 10 from both a and b.
    run(10, "SHORTEST_MOVE", true);
    assertEquals(3, graph.nodeCount());
    assertEquals(2, graph.getEdgeLayout(e).pointCount());
    YPoint clear = graph.getEdgeLayout(e).getPoint(1);
    assertTrue(clear.x == 100 && clear.y == 50);
    YPoint bend = graph.getEdgeLayout(e).getPoint(0);
    YRectangle point = new YRectangle(bend.x, bend.y, 0, 0);
    assertTrue(distance(point, a) >= 10 && distance(point, b) >= 10);
  }

  @Test
  public void aGroupedGraphKeepsChildrenInsideTheirGrownGroupNodes() {
    Node[] n = {node(0, 0), node(5, 0), node(0, 5), node(9, 9), node(9, 0), node(20, 0)};
    // n0 holds n1 and n2, n2 holds n3 and n4; n5 is on the top level
    NodeMap ids = graph.createNodeMap();
    NodeMap parentIds = graph.createNodeMap();
    String[] parents = {null, "n0", "n0", "n2", "n2", null};
    for (int i = 0; i < n.length; i++) {
      ids.set(n[i], "n" + i);
      parentIds.set(n[i], parents[i]);
    }
    // Node ids and parent ids describe the nesting; a null parent id puts a node on the top level.
    graph.addDataProvider(GroupingKeys.NODE_ID_DPKEY, ids);
    graph.addDataProvider(GroupingKeys.PARENT_NODE_ID_DPKEY, parentIds);
    run(10, "SHORTEST_MOVE", true);
    YRectangle outer = graph.getRectangle(n[0]);
    YRectangle inner = graph.getRectangle(n[2]);
    assertTrue(outer.contains(graph.getRectangle(n[1])) && outer.contains(inner) && distance(n[0], n[5]) >= 10);
    assertTrue(inner.contains(graph.getRectangle(n[3])) && inner.contains(graph.getRectangle(n[4])));
    // fitted with an inset of 10 around two children 10 apart, along whichever axis
    assertEquals(140, inner.width + inner.height, 1e-6);
  }

  @Test
  public void theDistanceProviderAndItsMapAreRemovedEvenWhenTheLayoutThrows() {
    final DataProvider[] added = new DataProvider[1];
    // The subclass records the provider that was added last and makes getNodeLayout throw, so
    // start fails during the layout.
    graph = new Graph2D() {
      public void addDataProvider(Object key, DataProvider dp) {
        added[0] = dp;
        super.addDataProvider(key, dp);
      }

      public NodeLayout getNodeLayout(Node v) {
        throw new IllegalStateException("boom");
      }
    };
    Node a = graph.createNode();
    graph.createNode();
    ShuffleLayoutModule m = new ShuffleLayoutModule();
    m.setBackupRealizersEnabled(false);
    try {
      m.start(graph);
      fail("not thrown");
    } catch (IllegalStateException expected) {
    }
    assertNull(graph.getDataProvider(ShuffleLayouter.MINIMAL_DISTANCE_DPKEY));
    // added[0] is the last provider added; after the failed run it must no longer give a value for
    // a.
    assertNull(added[0].get(a));
  }
}
