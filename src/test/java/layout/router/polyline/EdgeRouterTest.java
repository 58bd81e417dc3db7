/*
 * Tests an edge router and the path-search parts it uses, on small graphs of boxes. Each test
 * builds nodes with the node helper, joins them with edges, runs the router or a single stage, and
 * checks the resulting path points against the boxes. The gap, crossedNodes and distanceTo helpers
 * measure paths against node boxes. cellAt, enter and intervalCost build cell entrances in a
 * partition by hand, so that one extension at a time can be asked for its costs. The graph field
 * is replaced inside one test, and every helper reads whichever graph it holds at the time.
 */
package layout.router.polyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YList;
import y.geom.OrientedRectangle;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.LabelLayoutFactory;
import y.layout.LayoutTool;
import y.layout.Layouter;
import y.util.Maps;
import y.view.Graph2D;

public class EdgeRouterTest {
  /**
   * Not final, because the ring test starts each round with a new graph.
   */
  private Graph2D graph = new Graph2D();
  private final EdgeRouter router = new EdgeRouter();

  /**
   * x and y are the box's top-left corner, so node(0, 0, 30, 30) has its centre at (15, 15), the
   * point where the untouched edge in the sphere-of-action test starts.
   */
  private Node node(double x, double y, double w, double h) {
    Node v = graph.createNode();
    graph.setSize(v, w, h);
    graph.setLocation(v, x, y);
    return v;
  }

  /**
   * Returns every point of the path, both ends included, so a straight edge gives two points.
   */
  private YPoint[] path(Edge e) {
    return graph.getPath(e).toArray();
  }

  /** Counts the nodes other than the ends that a segment of the path enters. */
  private int crossedNodes(Edge e) {
    YPoint[] p = path(e);
    int count = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      YRectangle r = graph.getRectangle(nc.node());
      // The end nodes are kept out by the loop condition. The break counts a node once, however
      // many segments enter it.
      for (int i = 0; i + 1 < p.length && nc.node() != e.source() && nc.node() != e.target(); i++) {
        if (gap(r, p[i], p[i + 1]) < 0) {
          count++;
          break;
        }
      }
    }
    return count;
  }

  /** Distance between a box and an axis-parallel segment; negative if the segment enters the box. */
  private static double gap(YRectangle r, YPoint a, YPoint b) {
    // dx is positive when the segment lies wholly left or right of the box and negative when the x
    // ranges overlap. For the box 100..130 and a segment 0..200 it is max(100 - 200, 0 - 130) =
    // -100. For the box y -10..40, a segment at y = 50 gives dy = max(-60, 10) = 10 and gap 10,
    // while one at y = 15 gives -25. A point on the border gives 0.
    double dx = Math.max(r.getX() - Math.max(a.x, b.x), Math.min(a.x, b.x) - r.getX() - r.width);
    double dy = Math.max(r.getY() - Math.max(a.y, b.y), Math.min(a.y, b.y) - r.getY() - r.height);
    return Math.max(dx, dy);
  }

  private double distanceTo(Node v, Edge e) {
    YPoint[] p = path(e);
    // A one-point path would return Double.MAX_VALUE; otherwise the result is the least gap over
    // all segments.
    double min = Double.MAX_VALUE;
    for (int i = 0; i + 1 < p.length; i++) min = Math.min(min, gap(graph.getRectangle(v), p[i], p[i + 1]));
    return min;
  }

  @Test
  public void routesAroundANodeInTheWay() {
    Node s = node(0, 0, 30, 30);
    Node t = node(200, 0, 30, 30);
    // This box, x 100..130 and y -10..40, covers the straight line at y = 15 between the centres
    // of s and t.
    node(100, -10, 30, 50);
    Edge e = graph.createEdge(s, t);
    router.doLayout(graph);
    YPoint[] p = path(e);
    assertTrue(p.length > 2);
    assertEquals(0, crossedNodes(e));
    // A one-point segment has gap 0 only on the box border, so the path must start on s's border
    // and end on t's.
    assertEquals(0, gap(graph.getRectangle(s), p[0], p[0]), 1e-9);
    assertEquals(0, gap(graph.getRectangle(t), p[p.length - 1], p[p.length - 1]), 1e-9);
    for (int i = 0; i + 1 < p.length; i++) assertTrue(p[i].x == p[i + 1].x || p[i].y == p[i + 1].y);
  }

  @Test
  public void sphereOfActionTwoRoutesOnlySelectedEdges() {
    Node a = node(0, 0, 30, 30);
    Node c = node(0, 100, 30, 30);
    Edge kept = graph.createEdge(a, node(200, 0, 30, 30));
    Edge routed = graph.createEdge(c, node(200, 100, 30, 30));
    // The wall spans y -10..140, so it blocks both straight lines, at y = 15 and at y = 115.
    node(100, -10, 30, 150);
    EdgeMap selected = Maps.createHashedEdgeMap();
    selected.setBool(routed, true);
    graph.addDataProvider(Layouter.SELECTED_EDGES, selected);
    // With 2, only the edge marked in SELECTED_EDGES is routed, and the other keeps its straight
    // line through the wall. With 0, below, that edge is routed too.
    router.setSphereOfAction((byte) 2);
    router.doLayout(graph);
    assertEquals("[(15.0, 15.0), (215.0, 15.0)]", Arrays.asList(path(kept)).toString());
    assertEquals(0, crossedNodes(routed));
    router.setSphereOfAction((byte) 0);
    router.doLayout(graph);
    assertEquals(0, crossedNodes(kept));
  }

  @Test
  public void edgesSharingACorridorAreSpreadEvenlyInComparatorOrder() {
    // The blocks at x 200..240 span y -400..290 and 350..1000. The three edges run from x 0 to x
    // 450 at centre heights 115, 215 and 515.
    node(200, -400, 40, 690);
    node(200, 350, 40, 650);
    double[] ys = {100, 200, 500};
    Edge[] edges = new Edge[3];
    for (int i = 0; i < 3; i++) edges[i] = graph.createEdge(node(0, ys[i], 30, 30), node(450, ys[i], 30, 30));
    router.doLayout(graph);
    double[] corridor = new double[3];
    for (int i = 0; i < 3; i++) {
      YPoint[] p = path(edges[i]);
      assertEquals(0, crossedNodes(edges[i]));
      for (int j = 0; j + 1 < p.length; j++) {
        // Keeps the height of the last horizontal segment that starts left of x = 200, which is
        // the one through the gap.
        if (p[j].y == p[j + 1].y && Math.min(p[j].x, p[j + 1].x) < 200) corridor[i] = p[j].y;
      }
    }
    // corridor y range 300..340 (blocks plus the distance 10); the edge from below turns
    // up then down (high priority) and goes last
    assertEquals(310, corridor[0], 1e-9);
    // Splitting the 40-high corridor into four equal steps of 10 gives 310, 320 and 330.
    assertEquals(320, corridor[1], 1e-9);
    assertEquals(330, corridor[2], 1e-9);
  }

  @Test
  public void keepsTheNodeDistanceWhereThereIsRoomAndPaysThePenaltyElse() {
    Node s = node(0, 100, 30, 30);
    Node t = node(300, 100, 30, 30);
    // x spans y 60..120, across the straight line at y = 115.
    Node x = node(150, 60, 30, 60);
    Edge e = graph.createEdge(s, t);
    router.setMinimalNodeToEdgeDistance(20);
    router.doLayout(graph);
    assertTrue(distanceTo(x, e) >= 20);
    // a gap of 10 between two long blocks: passing it costs less than the way around
    graph.setSize(x, 30, 605);
    // x now spans y -500..105, and the new node y spans 115..615, which leaves a gap only 10 high.
    graph.setLocation(x, 150, -500);
    Node y = node(150, 115, 30, 500);
    router.doLayout(graph);
    assertEquals(2, path(e).length);
    // A single segment squeezes through the gap 5 away from y, below the 20 asked for, rather than
    // going the long way round.
    assertEquals(5, distanceTo(y, e), 1e-9);
    // With the distance penalty raised to 1e5, going around costs less: no node is crossed and the
    // path stays at least 20 from y.
    router.getDefaultEdgeLayoutDescriptor().getPenaltySettings().setMinimalNodeToEdgeDistancePenalty(1e5);
    router.doLayout(graph);
    assertEquals(0, crossedNodes(e));
    assertTrue(distanceTo(y, e) >= 20);
  }

  @Test
  public void selfCrossingIsShortcut() {
    Edge e = graph.createEdge(node(0, 0, 30, 30), node(300, 0, 30, 30));
    // The fourth segment, at x = 60 from y -50 to 60, crosses the first, at y = 15 from x 30 to
    // 100, at (60, 15).
    double[] xy = {30, 15, 100, 15, 100, -50, 60, -50, 60, 60, 200, 60, 200, 15, 300, 15};
    YList points = new YList();
    for (int i = 0; i < xy.length; i += 2) points.add(new YPoint(xy[i], xy[i + 1]));
    graph.setPath(e, points);
    // The stage drops the points between the two crossing segments and joins them at (60, 15).
    new SelfCrossingRemovalStage(true).doLayout(graph);
    assertEquals("[(30.0, 15.0), (60.0, 15.0), (60.0, 60.0), (200.0, 60.0), (200.0, 15.0), (300.0, 15.0)]",
        Arrays.asList(path(e)).toString());
    // the first segment and the vertical one two steps on overlap in x only: no crossing
    points.clear();
    double[] apart = {30, 15, 100, 15, 80, 40, 80, 60, 315, 60, 315, 30};
    for (int i = 0; i < apart.length; i += 2) points.add(new YPoint(apart[i], apart[i + 1]));
    graph.setPath(e, points);
    // Nothing crosses, so the path comes back unchanged, diagonal segment included.
    new SelfCrossingRemovalStage(true).doLayout(graph);
    assertEquals("[(30.0, 15.0), (100.0, 15.0), (80.0, 40.0), (80.0, 60.0), (315.0, 60.0), (315.0, 30.0)]",
        Arrays.asList(path(e)).toString());
  }

  @Test
  public void enclosedTargetIsReachedCrossingTheFewestNodes() {
    // a ring around the target, touching it (g = 0) or not (g = 30), two nodes thick towards s
    for (int g = 0; g <= 30; g += 30) {
      graph = new Graph2D();
      Node s = node(0, 0, 30, 30);
      Node t = node(200, 0, 30, 30);
      // The top and bottom ring nodes are 90 + 2g wide and the side nodes 30 + 2g high. When g = 0
      // they touch t at x 200..230, y 0..30.
      node(170 - g, -30 - g, 90 + 2 * g, 30);
      node(170 - g, 30 + g, 90 + 2 * g, 30);
      node(230 + g, -g, 30, 30 + 2 * g);
      node(170 - g, -g, 30, 30 + 2 * g);
      node(140 - g, -g, 30, 30 + 2 * g);
      // a node label above the ring: entering its cell costs less than a ring node, the ring
      // node under it the same as the others
      LabelLayoutFactory f = LayoutTool.getLabelFactory(graph);
      f.addLabelLayout(t, f.createNodeLabelLayout(t, new OrientedRectangle(200, -30 - g, 30, 30)));
      Edge e = graph.createEdge(s, t);
      router.doLayout(graph);
      // Exactly one node is entered, so the path does not come in through the two-thick left side.
      assertEquals(1, crossedNodes(e));
      // the probe alone: no free way, so a corridor through one ring node is marked
      PathSearchConfiguration c = new PathSearchConfiguration(graph, router);
      // Built after the router has run, with its partition and a search that holds no extensions.
      // The current edge is set before route is called.
      PathSearchContext context = new PathSearchContext(c, router.getPartition(), new PathSearch(Collections.EMPTY_LIST));
      context.setCurrentEdge(e);
      new PolylineRouter(c).route(context);
      RouteSearchState state = context.getState();
      assertTrue(state.isDistanceExceeded());
      // touching ring: the goal cells lie in ring nodes; else one ring node is left to cross
      assertEquals(g == 0 ? 10000 : 0, state.getDetourCost(), 0);
      // The 10000 detour cost for the touching ring is the same amount the crossing extension
      // charges for entering a node in the extensions test.
      assertEquals(g == 0 ? 0 : 1, state.getObstacleCount(context.getSourceCell(0)));
      // the cheapest way out does not pass the label: label and ring node cost more together
      assertEquals(0, state.maxNodeLabelPenalty(), 0);
    }
  }

  /**
   * Returns the first cell, in the partition's iteration order, whose bounds contain the point, or
   * null when no cell does.
   */
  private static PartitionCell cellAt(GraphPartition partition, double x, double y) {
    for (Iterator it = partition.getCells().iterator(); it.hasNext();) {
      PartitionCell cell = (PartitionCell) it.next();
      if (cell.getBounds().contains(new YPoint(x, y))) return cell;
    }
    return null;
  }

  /** An entrance into the cell at (x, y) coming from the entrance (or cell) given. */
  private static CellEntrance enter(GraphPartition p, Object from, double x, double y, boolean lastLeg) {
    // A bare cell is wrapped as an entrance with no predecessor, so chains can start from a cell
    // and grow one call at a time.
    CellEntrance prev = from instanceof CellEntrance ? (CellEntrance) from : new CellEntrance((PartitionCell) from);
    CellEntrance e = new CellEntrance(cellAt(p, x, y));
    e.setPreviousEntrance(prev);
    // The enter interval is the border between the previous cell and the new one.
    e.setEnterInterval(OrthogonalInterval.between(prev.getCell(), e.getCell()));
    e.setLastLeg(lastLeg);
    return e;
  }

  private static double intervalCost(PathSearchExtension x, CellEntrance e, PartitionCell exit) {
    // Passes one interval, from the entrance's cell to exit, with one-slot arrays for the results;
    // only the cost slot is read back.
    double[] costs = new double[1];
    x.calculateIntervalCosts(e, exit, new OrthogonalInterval[] {OrthogonalInterval.between(e.getCell(), exit)},
        new EdgeCellInfo[1], costs, new double[1]);
    return costs[0];
  }

  private double yBelowWall(Edge e) {
    YPoint[] p = graph.getPath(e).toArray();
    // Returns the y of the first segment spanning x = 220, the middle of the wall at 200..240. The
    // loop has no bound, so a path that never spans that x ends in an index exception.
    for (int i = 0;; i++) if (Math.min(p[i].x, p[i + 1].x) < 220 && Math.max(p[i].x, p[i + 1].x) > 220) return p[i].y;
  }

  @Test
  public void partitionCutsCellsAlongObstacleBordersAndKnowsNeighbours() {
    Node v = node(0, 0, 30, 30);
    router.setMinimalNodeToEdgeDistance(0);
    PathSearchConfiguration c = new PathSearchConfiguration(graph, router);
    GraphPartition p = new GraphPartition(c, Collections.singletonList(new NodeObstacleExtension()));
    // With distance 0 the node's borders cut each axis twice, giving 3 by 3 = 9 cells.
    assertEquals(9, p.getCells().size());
    assertEquals(Collections.singletonList(v), cellAt(p, 15, 15).getData(PartitionCellKeys.NODES_KEY));
    // The node's cell has a neighbour on each side, while the corner cell at (-15, -15) has only
    // two.
    assertEquals(4, p.getNeighbors(cellAt(p, 15, 15)).size());
    assertEquals(2, p.getNeighbors(cellAt(p, -15, -15)).size());
    router.setMinimalNodeToEdgeDistance(10);
    p = new GraphPartition(c, Collections.singletonList(new NodeObstacleExtension()));
    // The distance area adds cuts at -10 and 40, so each axis is cut at -10, 0, 30 and 40, giving
    // 5 by 5 = 25 cells.
    assertEquals(25, p.getCells().size());
    // (-5, 15) lies in the 10-wide strip left of v, so v is listed as too near there. It is not
    // listed for v's own cell, and the outer cell at (-25, 15) holds no node.
    assertEquals(Collections.singletonList(v), cellAt(p, -5, 15).getData(PartitionCellKeys.NODES_IN_NODE_TO_EDGE_DISTANCE_KEY));
    assertEquals(Collections.EMPTY_LIST, cellAt(p, 15, 15).getData(PartitionCellKeys.NODES_IN_NODE_TO_EDGE_DISTANCE_KEY));
    assertEquals(Collections.EMPTY_LIST, cellAt(p, -25, 15).getData(PartitionCellKeys.NODES_KEY));
  }

  @Test
  public void extensionsChargeNodeCrossingsAndDistanceViolations() {
    // s, x and t in a row, distance 10: x's area spans 90..140, t's 190..240
    Edge e = graph.createEdge(node(0, 0, 30, 30), node(200, 0, 30, 30));
    node(100, 0, 30, 30);
    PathSearchConfiguration c = new PathSearchConfiguration(graph, router);
    GraphPartition p = new GraphPartition(c, Collections.singletonList(new NodeObstacleExtension()));
    NodeCrossingPenaltyExtension crossing = new NodeCrossingPenaltyExtension();
    NodeToEdgeDistancePenalty distance = new NodeToEdgeDistancePenalty();
    PathSearch search = new PathSearch(Arrays.asList(new Object[] {crossing, distance}));
    search.initialize(c);
    PathSearchContext context = new PathSearchContext(c, p, search);
    context.setCurrentEdge(e);
    crossing.initializeCurrentEdge(context);
    distance.initializeCurrentEdge(context);
    // free goes from s's area into the free cell 40..90, and inArea goes on into x's area at
    // 90..100. nearTarget runs from x's strip 130..140 through 140..190 into t's area at 190..200,
    // as a last leg.
    CellEntrance free = enter(p, cellAt(p, 35, 15), 60, 15, false);
    CellEntrance inArea = enter(p, free, 95, 15, false);
    CellEntrance nearTarget = enter(p, enter(p, cellAt(p, 135, 15), 165, 15, false), 195, 15, true);
    // Going from x's area into x costs 10000. Going only into x's area, or into the target t on a
    // last leg, costs nothing.
    assertEquals(10000, intervalCost(crossing, inArea, cellAt(p, 115, 15)), 0);
    assertEquals(0, intervalCost(crossing, free, cellAt(p, 95, 15)), 0);
    assertEquals(0, intervalCost(crossing, nearTarget, cellAt(p, 215, 15)), 0);
    // Entering x's area from a free cell costs 500. Moving on inside it to (95, -5) costs 0, and
    // entering t's area costs 0.
    assertEquals(500, intervalCost(distance, free, cellAt(p, 95, 15)), 0);
    assertEquals(0, intervalCost(distance, inArea, cellAt(p, 95, -5)), 0);
    assertEquals(0, intervalCost(distance, nearTarget.getPreviousEntrance(), cellAt(p, 195, 15)), 0);
    // Starting inside x's area costs 1000, while starting in a free cell costs 0.
    assertEquals(1000, distance.calculateStartEntranceCost(inArea), 0);
    assertEquals(0, distance.calculateStartEntranceCost(free), 0);
    assertEquals(0, crossing.calculateStartEntranceCost(free), 0);
    c.getEdgeLayoutDescriptor(e).getPenaltySettings().setNodeCrossingPenalty(0);
    // After the penalty is set to 0, the extension is initialized for the edge again, and crossing
    // x then costs 0.
    crossing.initializeCurrentEdge(context);
    assertEquals(0, intervalCost(crossing, inArea, cellAt(p, 115, 15)), 0);
  }

  @Test
  public void nestedUTurnsInAChannelPutTheShorterSegmentFirst() {
    // both edges go down under the wall, right and up: low priority, shorter extension first
    node(200, -1000, 40, 1100);
    // Both edges must pass below the wall, which spans x 200..240 and y -1000..100. The inner
    // edge's ends lie between the outer edge's ends.
    Edge inner = graph.createEdge(node(150, 0, 30, 30), node(260, 0, 30, 30));
    Edge outer = graph.createEdge(node(0, 0, 30, 30), node(400, 0, 30, 30));
    router.doLayout(graph);
    // The inner edge's bottom segment lies nearer the wall (120) than the outer one's (130), so
    // the two U-turns nest without crossing.
    assertEquals(120, yBelowWall(inner), 1e-9);
    assertEquals(130, yBelowWall(outer), 1e-9);
  }
}
