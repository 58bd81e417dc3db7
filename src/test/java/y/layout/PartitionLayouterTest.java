/*
 * Checks PartitionLayouter with EdgeBetweennessPartitionFinder together with its placer and its
 * orthogonal, polyline and channel inter-edge routers. It also checks the finder's partition
 * counts and PortConstraintConfigurator's side choices. Most tests build two 4-cliques joined by
 * one inter edge, run the layouter, then check that the inter edge avoids every node but its ends.
 * paths() snapshots all other edges before layout, which shows whether a router left them alone.
 * Node and edge state is shared through the fields, so each test sets up its own graph before the
 * helpers are used.
 */
package y.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.junit.Test;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.grouping.GroupingKeys;
import y.util.DataProviders;
import y.view.Graph2D;

public class PartitionLayouterTest {
  private final Graph2D g = new Graph2D();
  private final Node[] n = new Node[8];
  /**
   * Set by twoCliques or by the barrier test; paths() leaves out this edge's path.
   */
  private Edge inter;

  /**
   * The location is the top-left corner, so a node placed at (x,y) covers x to x+30 and y to y+30.
   */
  private Node node(double x, double y) {
    Node v = g.createNode();
    g.setSize(v, 30, 30);
    g.setLocation(v, x, y);
    return v;
  }

  /** Two 4-cliques, nodes 0-3 in a row at y = 0 and 4-7 at y = dy, joined by the edge 0 -> 7. */
  private void twoCliques(double dx, double dy) {
    // Column i % 4 sits 60 apart, and the second clique is shifted by dx and placed at y = dy; for
    // example, with dx 20, n[4] is at (20,dy).
    for (int i = 0; i < 8; i++) n[i] = node(i % 4 * 60 + (i < 4 ? 0 : dx), i < 4 ? 0 : dy);
    for (int c = 0; c < 8; c += 4) {
      // Every pair i < j within a group of four gets one edge, so each clique has 6 edges.
      for (int i = c; i < c + 4; i++) for (int j = i + 1; j < c + 4; j++) g.createEdge(n[i], n[j]);
    }
    inter = g.createEdge(n[0], n[7]);
  }

  /**
   * A null router leaves inter-edge routing out, so only partitioning and placement are tested.
   */
  private PartitionLayouter layouter(PartitionLayouter.InterEdgeRouter router) {
    PartitionLayouter pl = new PartitionLayouter();
    pl.setPartitionFinder(new PartitionLayouter.EdgeBetweennessPartitionFinder());
    pl.setInterEdgeRouter(router);
    return pl;
  }

  private YPoint[] path(Edge e) {
    return g.getPath(e).toArray();
  }

  /** The edge runs through no node but its ends, with axis-parallel segments when asked. */
  private void assertAvoidsNodes(Edge e, boolean orthogonal) {
    YPoint[] p = path(e);
    for (int i = 1; i < p.length; i++) {
      // With orthogonal set, consecutive points must share x or y.
      assertTrue(!orthogonal || p[i].x == p[i - 1].x || p[i].y == p[i - 1].y);
      for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
        boolean end = nc.node() == e.source() || nc.node() == e.target();
        // The node box is shrunk by 0.5 on each side to 29 by 29, so a segment running exactly
        // along a border does not count as crossing the node.
        assertTrue(end || !new Line2D.Double(p[i - 1].x, p[i - 1].y, p[i].x, p[i].y).intersects(
            g.getX(nc.node()) + 0.5, g.getY(nc.node()) + 0.5, 29, 29));
      }
    }
  }

  private int[] partitions(PartitionLayouter.EdgeBetweennessPartitionFinder finder) {
    NodeMap map = g.createNodeMap();
    finder.findPartitions(g, map);
    int[] result = new int[g.nodeCount()];
    int i = 0;
    // Ids are read in node cursor order, which is creation order, so index k matches n[k] in the
    // clique tests.
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) result[i++] = map.getInt(nc.node());
    return result;
  }

  private static int count(int[] partitions) {
    int max = -1;
    for (int i = 0; i < partitions.length; i++) max = Math.max(max, partitions[i]);
    // This assumes partition ids run from 0 without gaps, so the largest id plus one is the count.
    return max + 1;
  }

  private Rectangle2D box(int from) {
    NodeList list = new NodeList();
    for (int i = from; i < from + 4; i++) list.add(n[i]);
    return LayoutTool.getBoundingBox(g, list.nodes());
  }

  /** The paths of all edges but the inter edge. */
  private String paths() {
    String s = "";
    // Paths are concatenated in edge order, so equal strings before and after a layout mean no
    // other edge changed.
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) s += ec.edge() == inter ? "" : Arrays.toString(path(ec.edge()));
    return s;
  }

  @Test
  public void twoDenseClustersAreTwoPartitionsThatThePlacerPutsApart() {
    twoCliques(20, 10);
    assertEquals("[0, 0, 0, 0, 1, 1, 1, 1]",
        Arrays.toString(partitions(new PartitionLayouter.EdgeBetweennessPartitionFinder())));
    // With dx 20 and dy 10, the two rows overlap before layout, which the placer must then undo.
    assertTrue(box(0).intersects(box(4)));
    PartitionLayouter pl = layouter(null);
    pl.setPartitionPlacer(new PartitionLayouter.ComponentPartitionPlacer());
    pl.doLayout(g);
    assertFalse(box(0).intersects(box(4)));
    // The placer moves each partition as a whole, so the 60 spacing inside a clique is kept.
    assertEquals(60, g.getX(n[5]) - g.getX(n[4]), 1e-9);
  }

  @Test
  public void orthogonalRouterRoutesOnlyTheInterEdgeAroundTheNodes() {
    twoCliques(0, 100);
    String before = paths();
    layouter(new PartitionLayouter.OrthogonalInterEdgeRouter()).doLayout(g);
    assertAvoidsNodes(inter, true);
    assertEquals(before, paths());
  }

  @Test
  public void polylineRouterRoutesTheInterEdgeOnlyOrAllEdges() {
    twoCliques(0, 100);
    String before = paths();
    PartitionLayouter.PolylineInterEdgeRouter router = new PartitionLayouter.PolylineInterEdgeRouter();
    router.setRouteInterEdgesOnly(true);
    layouter(router).doLayout(g);
    assertAvoidsNodes(inter, false);
    assertEquals(before, paths());
    router.setRouteInterEdgesOnly(false);
    layouter(router).doLayout(g);
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) assertAvoidsNodes(ec.edge(), false);
  }

  @Test
  public void channelRouterRoutesOrthogonallyAndKeepsTheOtherPortsWhenRoutingAll() {
    twoCliques(0, 100);
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      if (ec.edge() == inter) continue;
      // Ports at the top and bottom centre of the 30 by 30 nodes give the channel router fixed
      // sides to keep.
      g.getEdgeLayout(ec.edge()).setSourcePoint(new YPoint(0, -15));
      g.getEdgeLayout(ec.edge()).setTargetPoint(new YPoint(0, 15));
    }
    PartitionLayouter.ChannelInterEdgeRouter router = new PartitionLayouter.ChannelInterEdgeRouter();
    layouter(router).doLayout(g);
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      YPoint[] p = path(ec.edge());
      assertAvoidsNodes(ec.edge(), true);
      if (ec.edge() == inter) continue;
      assertEquals("(0.0, -15.0)(0.0, 15.0)", "" + g.getSourcePointRel(ec.edge()) + g.getTargetPointRel(ec.edge()));
      // The route leaves the source upwards and enters the target from below, matching the given
      // ports.
      assertTrue(p.length > 2 && p[1].y < p[0].y && p[p.length - 2].y > p[p.length - 1].y);
    }
    String before = paths();
    router.setRouteInterEdgesOnly(true);
    router.setMargin(0.1);
    layouter(router).doLayout(g);
    assertAvoidsNodes(inter, true);
    // With inter edges only, the other routes from the first run must stay as they were.
    assertEquals(before, paths());
  }

  @Test
  public void missingPartitionFinderFails() {
    try {
      new PartitionLayouter().doLayout(g);
      fail();
    } catch (IllegalStateException e) {
      // The layouter checks for a finder before it does anything else, even on an empty graph.
      assertEquals("PartitionFinder must not be null", e.getMessage());
    }
  }

  @Test
  public void replacedProvidersAreBackAfterRouting() {
    twoCliques(0, 100);
    DataProvider selected = DataProviders.createConstantDataProvider(Boolean.FALSE);
    DataProvider ids = DataProviders.createConstantDataProvider("id");
    DataProvider constraints = DataProviders.createConstantDataProvider(null);
    g.addDataProvider(GroupingKeys.NODE_ID_DPKEY, ids);
    g.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, constraints);
    PartitionLayouter.PolylineInterEdgeRouter polyline = new PartitionLayouter.PolylineInterEdgeRouter();
    polyline.setRouteInterEdgesOnly(true);
    PartitionLayouter.ChannelInterEdgeRouter channel = new PartitionLayouter.ChannelInterEdgeRouter();
    channel.setMargin(0.2);
    PartitionLayouter.ChannelInterEdgeRouter channelOnly = new PartitionLayouter.ChannelInterEdgeRouter();
    channelOnly.setRouteInterEdgesOnly(true);
    PartitionLayouter.InterEdgeRouter[] routers =
        {new PartitionLayouter.OrthogonalInterEdgeRouter(), polyline, channel, channelOnly};
    for (int i = 0; i < routers.length; i++) {
      // SELECTED_EDGES is registered again before each run, and the assertions check that the same
      // provider objects are in place after the run. TARGET_PORT_CONSTRAINT_KEY was never set and
      // must still be absent. The node count of 8 shows that no nodes are left behind.
      g.addDataProvider(Layouter.SELECTED_EDGES, selected);
      layouter(routers[i]).doLayout(g);
      assertSame(selected, g.getDataProvider(Layouter.SELECTED_EDGES));
      assertSame(ids, g.getDataProvider(GroupingKeys.NODE_ID_DPKEY));
      assertSame(constraints, g.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY));
      assertNull(g.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY));
      assertEquals(8, g.nodeCount());
      // Index 1 is the polyline router, the only one not expected to route orthogonally.
      assertAvoidsNodes(inter, i != 1);
    }
  }

  @Test
  public void barrierNodesFromTheMarginBoundTheChannelRoutes() {
    Node a = node(0, 0);
    Node wall = node(100, -100);
    // The wall covers x 100 to 130 and y -100 to 130, standing between a (x 0 to 30) and the
    // target at x 200.
    g.setSize(wall, 30, 230);
    inter = g.createEdge(a, node(200, 0));
    PartitionLayouter.ChannelInterEdgeRouter router = new PartitionLayouter.ChannelInterEdgeRouter();
    router.setRouteInterEdgesOnly(true);
    router.setMargin(0.02);
    layouter(router).doLayout(g);
    // With the small margin, the inter edge ends up as a straight two-point path.
    assertEquals(2, path(inter).length);
    router.setMargin(0.5);
    layouter(router).doLayout(g);
    assertAvoidsNodes(inter, true);
    YPoint[] p = path(inter);
    // With margin 0.5, the route goes around the wall but stays inside the y bounds -215 to 245.
    for (int i = 0; i < p.length; i++) assertTrue(p[i].y > -215 && p[i].y < 245);
    assertEquals(3, g.nodeCount());
  }

  @Test
  public void clusterCountsFollowMinimumMaximumComponentsAndModularity() {
    twoCliques(0, 100);
    Node[] t = {node(0, 200), node(50, 200), node(100, 200)};
    g.createEdge(t[0], t[1]);
    g.createEdge(t[1], t[2]);
    g.createEdge(t[2], t[0]);
    // The clique joined to the triangle through n[4] and the inter edge link all 11 nodes into one
    // component.
    g.createEdge(n[4], t[0]);
    PartitionLayouter.EdgeBetweennessPartitionFinder finder = new PartitionLayouter.EdgeBetweennessPartitionFinder();
    assertEquals(3, count(partitions(finder)));
    finder.setMaximumPartitionCount(1);
    assertEquals(1, count(partitions(finder)));
    finder.setMinimumPartitionCount(5);
    finder.setMaximumPartitionCount(6);
    int c = count(partitions(finder));
    // With a range of 5 to 6, either count in the range is accepted.
    assertTrue(c == 5 || c == 6);
    node(0, 400);
    node(0, 450);
    finder.setMinimumPartitionCount(0);
    finder.setMaximumPartitionCount(2);
    // After two isolated nodes are added, the count of 4 exceeds the maximum of 2.
    assertEquals(4, count(partitions(finder)));
    finder.setMinimumPartitionCount(99);
    finder.setMaximumPartitionCount(Integer.MAX_VALUE);
    // 13 is the total node count (8 + 3 + 2), so every node gets its own partition when the
    // minimum is above that.
    assertEquals(13, count(partitions(finder)));
  }

  @Test
  public void portSidesFromTheSketch() {
    Node v = node(0, 0);
    Edge e = g.createEdge(v, node(100, 0));
    g.getEdgeLayout(e).setSourcePoint(new YPoint(15, 4));
    g.getEdgeLayout(e).setTargetPoint(new YPoint(-3, -14));
    PortConstraintConfigurator pcc = new PortConstraintConfigurator();
    // The third argument picks the source end; x 15 lies on the east border of the 30-wide node
    // centred at the origin.
    assertEquals(PortConstraint.EAST, pcc.createPortConstraintFromSketch(g, e, true, false).getSide());
    assertTrue(pcc.createPortConstraintFromSketch(g, e, false, true).isStrong());
    // The target point (-3,-14) lies near the top border, 15 above the centre, hence NORTH.
    assertEquals(PortConstraint.NORTH, pcc.createPortConstraintFromSketch(g, e, false, false).getSide());
    g.setSize(v, 100, 10);
    g.getEdgeLayout(e).setSourcePoint(new YPoint(-20, 5));
    // Once v is 100 by 10, its half height is 5, so y 5 lies on the bottom border even though x is
    // -20.
    assertEquals(PortConstraint.SOUTH, pcc.createPortConstraintFromSketch(g, e, true, false).getSide());
    g.getEdgeLayout(e).setSourcePoint(new YPoint(0, 0));
    // A port at the node centre is on no border, so any side is allowed.
    assertEquals(PortConstraint.ANY_SIDE, pcc.createPortConstraintFromSketch(g, e, true, false).getSide());
  }
}
