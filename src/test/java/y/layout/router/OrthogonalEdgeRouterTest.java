/*
 * Checks edge routing in the router package. OrthogonalEdgeRouter's crossing cost decides whether
 * a route detours around another edge, and OrthogonalPatternEdgeRouter chooses the L-shaped path
 * that avoids nodes. OrthogonalSegmentDistributionStage spreads overlapping parallel segments
 * apart within their channel.
 */
package y.layout.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.geom.YPoint;
import y.layout.Layouter;
import y.util.DataProviders;
import y.util.Maps;
import y.view.Graph2D;

public class OrthogonalEdgeRouterTest {
  private final Graph2D g = new Graph2D();

  /**
   * Nodes are 30 by 30 with the given top-left corner.
   */
  private Node node(double x, double y) {
    Node v = g.createNode();
    g.setSize(v, 30, 30);
    g.setLocation(v, x, y);
    return v;
  }

  private String path(Edge e) {
    return Arrays.asList(g.getPath(e).toArray()).toString();
  }

  @Test
  public void crossingCostMakesRoutesDetourAroundOtherEdges() {
    Edge e = g.createEdge(node(0, 0), node(200, 0));
    // The other edge runs vertically at x 115, between nodes that span y -100 to 130, and crosses
    // e's straight line.
    Edge other = g.createEdge(node(100, -100), node(100, 100));
    EdgeMap selected = Maps.createHashedEdgeMap();
    selected.setBool(e, true);
    // Only e is marked selected, so other must keep its path.
    g.addDataProvider(Layouter.SELECTED_EDGES, selected);
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.setSphereOfAction((byte) 2);
    router.setCrossingCost(0);
    router.doLayout(g);
    // At crossing cost 0, the straight line from a's border at x 30 to b at x 200 is cheapest,
    // even though it crosses other.
    assertEquals("[(30.0, 15.0), (200.0, 15.0)]", path(e));
    router.setCrossingCost(100);
    router.doLayout(g);
    YPoint[] p = g.getPath(e).toArray();
    assertEquals(4, p.length);
    // At cost 100, the detour leaves the y range of other's nodes, -100 to 130, so it does not
    // cross other.
    assertTrue(p[1].y < -100 || p[1].y > 130);
    assertEquals("[(115.0, -85.0), (115.0, 115.0)]", path(other));
  }

  @Test
  public void patternRouterPicksTheLThatAvoidsNodes() {
    Edge e = g.createEdge(node(0, 0), node(200, 100));
    // This node, at x 170 to 200 and y 0 to 30, blocks the L that runs right first along y 15, so
    // the route goes down first.
    node(170, 0);
    ChannelEdgeRouter router = new ChannelEdgeRouter();
    router.setPathFinderStrategy(new OrthogonalPatternEdgeRouter());
    router.doLayout(g);
    assertEquals("[(15.0, 30.0), (15.0, 115.0), (200.0, 115.0)]", path(e));
  }

  @Test
  public void overlappingSegmentsAreSpreadOverTheirChannel() {
    Node[] top = {node(0, 0), node(50, 0)};
    Node[] bottom = {node(200, 90), node(250, 90)};
    Edge[] e = {g.createEdge(top[0], bottom[0]), g.createEdge(top[1], bottom[1])};
    for (int i = 0; i < 2; i++) {
      g.getEdgeLayout(e[i]).setSourcePoint(new YPoint(0, 15));
      g.getEdgeLayout(e[i]).addPoint(15 + 50 * i, 60);
      g.getEdgeLayout(e[i]).addPoint(215 + 50 * i, 60);
      // Both edges leave their source at the bottom centre and share a horizontal run at y 60 over
      // x 65 to 215.
      g.getEdgeLayout(e[i]).setTargetPoint(new YPoint(0, -15));
    }
    g.addDataProvider("affected", DataProviders.createConstantDataProvider(Boolean.TRUE));
    OrthogonalSegmentDistributionStage stage = new OrthogonalSegmentDistributionStage();
    stage.setAffectedEdgesDPKey("affected");
    stage.doLayout(g);
    assertEquals("[(15.0, 30.0), (15.0, 50.0), (215.0, 50.0), (215.0, 90.0)]", path(e[0]));
    // The overlapping runs are spread to y 50 and y 70, 10 above and below the original channel
    // line.
    assertEquals("[(65.0, 30.0), (65.0, 70.0), (265.0, 70.0), (265.0, 90.0)]", path(e[1]));
  }
}
