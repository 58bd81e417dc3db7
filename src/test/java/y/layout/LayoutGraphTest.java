/*
 * Checks how a Graph2D stores edge paths and ports, and how LayoutTool clips paths, moves
 * subgraphs and computes bounding boxes. Each test starts from node a at (0,0) with the default
 * size and node b at (100,0) sized 40 by 30. The expected points show that a's default size is 30
 * by 30, so its centre is (15,15). Ports are stored relative to node centres, while bends and
 * getPath results are absolute.
 */
package y.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.geom.OrientedRectangle;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.view.Graph2D;

public class LayoutGraphTest {
  /**
   * JUnit builds a new instance for each test method, so every test gets a fresh graph with only a
   * and b.
   */
  private final Graph2D graph = new Graph2D();
  private final Node a = graph.createNode();
  private final Node b = graph.createNode();

  public LayoutGraphTest() {
    graph.setLocation(a, 0, 0);
    graph.setLocation(b, 100, 0);
    graph.setSize(b, 40, 30);
  }

  private static String text(YPointPath path) {
    YPoint[] points = path.toArray();
    String s = "";
    for (int i = 0; i < points.length; i++) s += points[i];
    return s;
  }

  private static YList points(double[] coordinates) {
    YList list = new YList();
    for (int i = 0; i < coordinates.length; i += 2) list.add(new YPoint(coordinates[i], coordinates[i + 1]));
    return list;
  }

  @Test
  public void pathsAreAbsoluteAndPortsRelative() {
    Edge e = graph.createEdge(a, b);
    graph.setPath(e, points(new double[] {30, 15, 60, 15, 60, 100, 120, 100, 120, 30}));
    assertEquals("(30.0, 15.0)(60.0, 15.0)(60.0, 100.0)(120.0, 100.0)(120.0, 30.0)", text(graph.getPath(e)));
    // Source (30,15) minus a's centre (15,15) gives (15,0), and target (120,30) minus b's centre
    // (120,15) gives (0,15).
    assertEquals(new YPoint(15, 0).toString(), graph.getSourcePointRel(e).toString());
    assertEquals("(0.0, 15.0)", graph.getTargetPointRel(e).toString());
    graph.setLocation(b, 200, 0);
    // Because ports are relative, moving b to (200,0) puts the target at its new centre (220,15)
    // plus (0,15).
    assertEquals("(220.0, 30.0)", graph.getTargetPointAbs(e).toString());

    graph.reverseEdge(e);
    // Reversing swaps the ports along with the bend order, so the path reads backwards.
    assertEquals("(220.0, 30.0)(120.0, 100.0)(60.0, 100.0)(60.0, 15.0)(30.0, 15.0)", text(graph.getPath(e)));

    Node c = graph.createNode();
    graph.setLocation(c, 0, 300);
    graph.changeEdge(e, b, c);
    // the target moved to c, so its port is c's centre; the source port stays
    assertEquals("(220.0, 30.0)(120.0, 100.0)(60.0, 100.0)(60.0, 15.0)(15.0, 315.0)", text(graph.getPath(e)));
  }

  @Test
  public void clippedPathStartsAndEndsOnTheNodeBorders() {
    Edge e = graph.createEdge(a, b);
    graph.getEdgeLayout(e).addPoint(45, 60);
    graph.getEdgeLayout(e).addPoint(135, 60);
    YPointPath clipped = LayoutTool.getEdgeClippedOnBB(graph, e);
    // From a's centre (15,15) towards (45,60), the line leaves a's bottom edge y = 30 at x = 15 +
    // 30 * 15/45 = 25. Likewise, the line from (135,60) to b's centre (120,15) meets y = 30 at x =
    // 125.
    assertEquals("(25.0, 30.0)(45.0, 60.0)(135.0, 60.0)(125.0, 30.0)", text(clipped));
  }

  @Test
  public void moveSubgraphMovesOnlyInnerBends() {
    Node c = graph.createNode();
    Edge inner = graph.createEdge(a, b);
    Edge outer = graph.createEdge(b, c);
    graph.getEdgeLayout(inner).addPoint(50, 50);
    graph.getEdgeLayout(outer).addPoint(70, 70);
    NodeList moved = new NodeList();
    moved.add(a);
    moved.add(b);
    // Only bends of edges with both ends in the moved set shift by (10,-5); the outer edge to c
    // keeps its bend.
    LayoutTool.moveSubgraph(graph, moved.nodes(), 10, -5);
    assertEquals(110, graph.getX(b), 0);
    assertEquals("(60.0, 45.0)", graph.getEdgeLayout(inner).getPoint(0).toString());
    assertEquals("(70.0, 70.0)", graph.getEdgeLayout(outer).getPoint(0).toString());
  }

  @Test
  public void boundingBoxesWithHalosAndLabels() {
    Edge e = graph.createEdge(a, b);
    graph.getEdgeLayout(e).addPoint(60, 90);
    // The bend (60,90) extends the box below the nodes, whose bottom is at 30.
    assertEquals(new Rectangle(0, 0, 140, 90), graph.getBoundingBox());
    assertEquals(140, LayoutTool.getBoundingBox(graph, graph.nodes()).getWidth(), 0);

    NodeMap halos = graph.createNodeMap();
    halos.set(a, new NodeHalo(5, 10, 0, 0));
    graph.addDataProvider(NodeHalo.NODE_HALO_DPKEY, halos);
    LabelLayoutFactory factory = LayoutTool.getLabelFactory(graph);
    factory.addLabelLayout(b, factory.createNodeLabelLayout(b, new OrientedRectangle(100, 0, 20, 12)));
    assertEquals(1, graph.getLabelLayout(b).length);
    assertEquals(0, graph.getLabelLayout(a).length);
    // The left edge -10 comes from the 10 given as a's second halo value, and the top edge -12
    // comes from b's label, which spans y -12 to 0. The right edge 140 and bottom 30 come from
    // node b, and with an empty edge list no bend adds to the box.
    assertEquals(new Rectangle(-10, -12, 150, 42).getBounds2D(),
        LayoutTool.getBoundingBox(graph, graph.nodes(), new y.base.EdgeList().edges(), true, false, true));
  }
}
