package y.layout.organic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import y.base.Node;
import y.base.NodeMap;
import y.geom.YPoint;
import y.view.Graph2D;

public class ShuffleLayouterTest {
  private Graph2D graph = new Graph2D();

  private Node node(double w, double h, double x, double y) {
    Node v = graph.createNode();
    graph.setSize(v, w, h);
    graph.setCenter(v, new YPoint(x, y));
    return v;
  }

  private static ShuffleLayouter simple(byte criterium) {
    ShuffleLayouter l = new ShuffleLayouter();
    l.setSimpleModeActive(true);
    l.setHorizontalOverlapCriterium(criterium);
    return l;
  }

  @Test
  public void aPairKeepsTheLargestOfTheGlobalAndItsNodesDistances() {
    // per pair: the two nodes' own distances and the gap expected with a global distance of 15
    double[][] pairs = {{40, 5, 40}, {0, 25, 25}, {5, 0, 15}};
    NodeMap distances = graph.createNodeMap();
    Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = node(30, 30, 500 * (i / 2) + 10 * (i % 2), 0);
      distances.setDouble(n[i], pairs[i / 2][i % 2]);
    }
    graph.addDataProvider(ShuffleLayouter.MINIMAL_DISTANCE_DPKEY, distances);
    ShuffleLayouter l = simple((byte) 0);
    l.setMinimalNodeDistance(15);
    l.doLayout(graph);
    for (int i = 0; i < n.length; i += 2) {
      assertEquals(pairs[i / 2][2], graph.getX(n[i + 1]) - graph.getX(n[i]) - 30, 1e-6);
    }
  }

  /** Separates a (centred at the origin) and b with each criterium; expected axes per criterium. */
  private void assertAxes(double aw, double ah, double bw, double bh, double bx, double by, String axes) {
    for (byte criterium = 0; criterium < 3; criterium++) {
      graph = new Graph2D();
      node(aw, ah, 0, 0);
      Node b = node(bw, bh, bx, by);
      simple(criterium).doLayout(graph);
      assertEquals("criterium " + criterium, axes.charAt(criterium), graph.getCenterY(b) == by ? 'h' : 'v');
    }
  }

  @Test
  public void theCriteriumChoosesTheAxis() {
    // b sits inside a horizontally: the intersection box is narrow, but the move along x is long
    assertAxes(100, 60, 20, 40, 2, 25, "hvv");
    // the centres are farther apart along x, the intersection box and the move are shorter along y
    assertAxes(100, 20, 20, 20, 30, 5, "vhv");
  }

  @Test
  public void theModesDecideWhichNodesMoveAndHowFar() {
    // {simple, barycenter} settings, then the expected centres of a and b
    double[][] cases = {{1, 1, 0, 30}, {0, 1, -10, 20}, {0, 0, -16, 14}};
    for (int i = 0; i < cases.length; i++) {
      graph = new Graph2D();
      Node a = node(20, 20, 0, 0);
      Node b = node(40, 40, 10, 0);
      ShuffleLayouter l = new ShuffleLayouter();
      l.setMinimalNodeDistance(0);
      l.setSimpleModeActive(cases[i][0] == 1);
      l.setBarycenterModeActive(cases[i][1] == 1);
      l.doLayout(graph);
      assertEquals(cases[i][2], graph.getCenterX(a), 1e-9);
      assertEquals(cases[i][3], graph.getCenterX(b), 1e-9);
    }
  }
}
