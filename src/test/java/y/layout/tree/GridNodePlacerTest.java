/*
 * Builds small trees in a Graph2D, runs GenericTreeLayouter over them and checks how children are
 * placed in rows: with a row number per child given through GridNodePlacer.GRID_DPKEY, with no
 * provider, sorted by y, nested several levels deep, and with a west port constraint. Each test
 * works on the shared graph g and node map rows. It creates children with child, which records
 * their row and sketch x, then calls layout, which registers rows only when asked.
 * assertNoOverlaps then checks the result geometrically, taking every node box as 30 high.
 */
package y.layout.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.Random;

import org.junit.Test;

import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;
import y.util.Maps;
import y.view.Graph2D;

public class GridNodePlacerTest {
  private final Graph2D g = new Graph2D();
  /**
   * Holds each child's row number. It reaches the layouter only when layout(true) registers it.
   * Tests that pass false still fill it, and withoutProviderAllChildrenShareOneRowInSketchOrder
   * expects the rows to be ignored then.
   */
  private final NodeMap rows = g.createNodeMap();

  /**
   * Adds an edge from parent to a new node, records row for it in rows and places it at x sketchX,
   * y 0, the sketch position the tests rely on when children are ordered by x.
   */
  private Node child(Node parent, int row, double sketchX) {
    Node c = g.createNode();
    g.createEdge(parent, c);
    rows.setInt(c, row);
    g.setLocation(c, sketchX, 0);
    return c;
  }

  private void layout(boolean withRows) {
    if (withRows) {
      // The provider stays registered on g, so any later run on the same graph also sees rows.
      g.addDataProvider(GridNodePlacer.GRID_DPKEY, rows);
    }
    GenericTreeLayouter layouter = new GenericTreeLayouter();
    // canLayout is asserted first, so a graph the layouter rejects fails the test before doLayout
    // runs.
    assertTrue(layouter.canLayout(g));
    layouter.doLayout(g);
  }

  /**
   * All four comparisons are strict, so boxes that only touch do not count. For a = (0, 0, 10, 30)
   * and a vertical segment at x 10 from y 0 to 30, x1 < 10 is false, so there is no overlap.
   */
  private static boolean overlap(Rectangle2D a, double x1, double y1, double x2, double y2) {
    return x1 < a.getMaxX() && x2 > a.getMinX() && y1 < a.getMaxY() && y2 > a.getMinY();
  }

  private Rectangle2D box(Node v) {
    // The height is the constant 30, not the node layout's height. The width is read from the
    // layout, so a node widened with setSize counts at full width.
    return new Rectangle2D.Double(g.getX(v), g.getY(v), g.getNodeLayout(v).getWidth(), 30);
  }

  /** No two nodes overlap; every edge is orthogonal and runs through no node but its ends. */
  private void assertNoOverlaps() {
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      Rectangle2D r = box(nc.node());
      for (NodeCursor mc = g.nodes(); mc.ok(); mc.next()) {
        Rectangle2D q = box(mc.node());
        // Every ordered pair is compared, each node against itself too; the identity check skips
        // that self pair.
        assertTrue(mc.node() == nc.node() || !overlap(r, q.getMinX(), q.getMinY(), q.getMaxX(), q.getMaxY()));
      }
      for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        YPoint[] p = g.getPath(ec.edge()).toArray();
        for (int i = 1; i < p.length; i++) {
          // A segment is orthogonal when its two points share x or y.
          assertTrue(p[i].x == p[i - 1].x || p[i].y == p[i - 1].y);
          // An edge may cross its own source and target, since its first and last points lie at
          // their centers.
          boolean end = nc.node() == ec.edge().source() || nc.node() == ec.edge().target();
          // The segment's bounding box, which has zero width or height, is tested with the strict
          // rule, so a segment running along a box border passes.
          assertTrue(end || !overlap(r, Math.min(p[i].x, p[i - 1].x), Math.min(p[i].y, p[i - 1].y),
              Math.max(p[i].x, p[i - 1].x), Math.max(p[i].y, p[i - 1].y)));
        }
      }
    }
  }

  private static void assertPoint(double x, double y, YPoint p) {
    assertEquals(x, p.x, 1e-9);
    assertEquals(y, p.y, 1e-9);
  }

  /**
   * Five children in rows 0, 0, 1, 1, 2 with sketch x 0 to 40. Each edge must have five points:
   * the root center, a trunk point at the root's center y, the trunk point on the row's bus line,
   * the child's center x on that bus, and the child center.
   */
  @Test
  public void providerRowsAreStackedAndEdgesShareTheBus() {
    Node root = g.createNode();
    int[] rowOf = {0, 0, 1, 1, 2};
    Node[] c = new Node[5];
    for (int i = 0; i < 5; i++) {
      c[i] = child(root, rowOf[i], 10 * i);
    }
    layout(true);
    assertNoOverlaps();
    YPoint[] first = g.getPath(c[0].firstInEdge()).toArray();
    // The trunk x comes from the first child's edge and must be shared by all five edges.
    double trunkX = first[1].x;
    double rowsBottom = 0;
    for (int i = 0; i < 5; i++) {
      YPoint[] p = g.getPath(c[i].firstInEdge()).toArray();
      assertEquals(5, p.length);
      assertPoint(trunkX, g.getCenterY(root), p[1]);
      assertPoint(trunkX, p[3].y, p[2]);
      assertPoint(g.getCenterX(c[i]), p[3].y, p[3]);
      assertPoint(g.getCenterX(c[i]), g.getCenterY(c[i]), p[4]);
      assertTrue(trunkX < g.getX(c[i]));
      // A child in the same row as the one before shares its top y and its bus y, and lies more
      // than a box width of 30 to its right. The first child of a new row instead has its bus
      // strictly between the bottom of all rows so far and its own top.
      if (i > 0 && rowOf[i] == rowOf[i - 1]) {
        assertEquals(g.getY(c[i - 1]), g.getY(c[i]), 0);
        assertTrue(g.getX(c[i]) > g.getX(c[i - 1]) + 30);
        assertEquals(g.getPath(c[i - 1].firstInEdge()).toArray()[3].y, p[3].y, 0);
      } else {
        assertTrue(p[3].y > rowsBottom && p[3].y < g.getY(c[i]));
      }
      // rowsBottom is the lowest box bottom seen so far (top plus 30), used to check the next
      // row's bus.
      rowsBottom = Math.max(rowsBottom, g.getY(c[i]) + 30);
    }
  }

  /**
   * The rows 2, 0, 1 are recorded but not registered, so a, b and c must share one row ordered by
   * sketch x (50, 0, 20), that is b, c, a, below the root. secondTree is a separate one-node tree,
   * expected to the right of the root.
   */
  @Test
  public void withoutProviderAllChildrenShareOneRowInSketchOrder() {
    Node root = g.createNode();
    Node a = child(root, 2, 50);
    Node b = child(root, 0, 0);
    Node c = child(root, 1, 20);
    Node secondTree = g.createNode();
    layout(false);
    assertNoOverlaps();
    assertEquals(g.getY(a), g.getY(b), 0);
    assertEquals(g.getY(a), g.getY(c), 0);
    assertTrue(g.getX(b) < g.getX(c) && g.getX(c) < g.getX(a));
    assertTrue(g.getY(root) + 30 < g.getY(a));
    assertTrue(g.getX(secondTree) > g.getX(root) + 30);
    // sorted by y, each child gets a row of its own, with or without a provider
    GridNodePlacer byY = new GridNodePlacer();
    byY.setSortMode(GridNodePlacer.MODE_BY_Y);
    GenericTreeLayouter layouter = new GenericTreeLayouter();
    layouter.setDefaultNodePlacer(byY);
    // This run reuses g with rows still unregistered and sets the by-y placer as the default for
    // every node.
    layouter.doLayout(g);
    assertNoOverlaps();
    // After the first layout a, b and c share one y, and the expected order b, c, a matches their
    // x order from that layout.
    assertTrue(g.getY(b) < g.getY(c) && g.getY(c) < g.getY(a));
  }

  /**
   * A three-level tree under a, b and d. The bounding boxes of the three subtrees, built by
   * subtreeBox, must be pairwise disjoint under the strict overlap rule.
   */
  @Test
  public void deeperTreesNestWithoutOverlap() {
    Node root = g.createNode();
    Node a = child(root, 0, 0);
    Node b = child(root, 0, 10);
    Node d = child(root, 1, 20);
    // wider than the gutter: its subtree reaches further right than its anchor's reserved line
    g.setSize(a, 80, 30);
    child(a, 0, 0);
    child(a, 1, 0);
    child(a, 1, 10);
    child(b, 0, 0);
    child(b, 0, 10);
    Node e = child(d, 0, 0);
    child(e, 0, 0);
    child(e, 1, 0);
    layout(true);
    assertNoOverlaps();
    Rectangle2D ra = subtreeBox(a), rb = subtreeBox(b), rd = subtreeBox(d);
    assertFalse(overlap(ra, rb.getMinX(), rb.getMinY(), rb.getMaxX(), rb.getMaxY()));
    assertFalse(overlap(ra, rd.getMinX(), rd.getMinY(), rd.getMaxX(), rd.getMaxY()));
    assertFalse(overlap(rb, rd.getMinX(), rd.getMinY(), rd.getMaxX(), rd.getMaxY()));
  }

  /**
   * Recursively unions v's box with the boxes of all its successors. Rectangle2D.add grows r in
   * place, and r is a new object made by box, so no node layout is changed.
   */
  private Rectangle2D subtreeBox(Node v) {
    Rectangle2D r = box(v);
    for (NodeCursor nc = v.successors(); nc.ok(); nc.next()) {
      r.add(subtreeBox(nc.node()));
    }
    return r;
  }

  /**
   * Rows 1, 0, 1, 0 with x 30, 40, 0, 10. Sorted by row, then by x, this gives k3 (row 0, x 10),
   * k1 (row 0, x 40), k2 (row 1, x 0), k0 (row 1, x 30). The root's out edges must come back in
   * that order after layout.
   */
  @Test
  public void sketchComparatorOrdersChildrenByRowThenX() {
    Node root = g.createNode();
    Node k0 = child(root, 1, 30);
    Node k1 = child(root, 0, 40);
    Node k2 = child(root, 1, 0);
    Node k3 = child(root, 0, 10);
    layout(true);
    Node[] expected = {k3, k1, k2, k0};
    EdgeCursor ec = root.outEdges();
    // ec.next() runs in the loop update after each check, so the root must have at least four out
    // edges.
    for (int i = 0; i < 4; i++, ec.next()) {
      assertTrue(ec.edge().target() == expected[i]);
    }
    assertEquals(g.getY(k3), g.getY(k1), 0);
    assertEquals(g.getY(k2), g.getY(k0), 0);
    assertTrue(g.getX(k3) < g.getX(k1) && g.getX(k2) < g.getX(k0) && g.getY(k3) < g.getY(k2));
  }

  /**
   * Random(1) makes the 500 sketch x values, each one of 0, 10, 20, 30 or 40, the same on every
   * run. With so many ties, the out edges must be sorted by sketch x and laid out with strictly
   * rising x.
   */
  @Test
  public void manyChildrenSharingASketchXAreSortedByX() {
    Node root = g.createNode();
    Random random = new Random(1);
    NodeMap sketchX = g.createNodeMap();
    for (int i = 0; i < 500; i++) {
      Node c = child(root, 0, 10 * random.nextInt(5));
      // The sketch x is copied here because the layout overwrites the node positions.
      sketchX.setDouble(c, g.getX(c));
    }
    layout(false);
    Node last = null;
    for (EdgeCursor ec = root.outEdges(); ec.ok(); ec.next()) {
      Node c = ec.edge().target();
      // Neighbours may tie in sketch x, but their laid-out x must strictly grow.
      assertTrue(last == null
          || sketchX.getDouble(last) <= sketchX.getDouble(c) && g.getX(last) < g.getX(c));
      last = c;
    }
  }

  @Test
  public void westPortConstraintKeepsTheConnectorOutsideTheChild() {
    Node root = g.createNode();
    Node a = child(root, 0, 0);
    Node b = child(root, 0, 10);
    EdgeMap pcs = Maps.createHashedEdgeMap();
    // Only b's incoming edge gets a west port constraint on its target end.
    pcs.set(b.firstInEdge(), PortConstraint.create(PortConstraint.WEST, true));
    g.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, pcs);
    layout(false);
    assertNoOverlaps();
    YPoint[] pa = g.getPath(a.firstInEdge()).toArray();
    YPoint[] p = g.getPath(b.firstInEdge()).toArray();
    double left = g.getX(b);
    // The test expects six points: b's edge follows a's edge through the root center, trunk and
    // bus. It then turns at b's left x, runs down from the bus to b's top and ends at b's left
    // center, so no segment crosses b.
    assertEquals(6, p.length);
    assertPoint(pa[1].x, pa[1].y, p[1]);
    assertPoint(pa[2].x, pa[2].y, p[2]);
    assertPoint(left, pa[3].y, p[3]);
    assertPoint(left, g.getY(b), p[4]);
    assertPoint(left, g.getCenterY(b), p[5]);
  }
}
