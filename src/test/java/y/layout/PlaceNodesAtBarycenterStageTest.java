package y.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;
import y.view.Graph2D;

public class PlaceNodesAtBarycenterStageTest {
  private final Graph2D graph = new Graph2D();
  private int coreNodeCount = -1;

  /** Places the i-th visible node's centre at a fixed position and counts the nodes it sees. */
  private final Layouter core = new Layouter() {
    private final double[][] positions = {{0, 0}, {100, 60}, {400, 0}, {700, 0}, {900, 0}, {999, 0}};

    public boolean canLayout(LayoutGraph g) {
      return true;
    }

    public void doLayout(LayoutGraph g) {
      coreNodeCount = g.nodeCount();
      int i = 0;
      for (NodeCursor nc = g.nodes(); nc.ok(); nc.next(), i++) {
        g.setCenter(nc.node(), new YPoint(positions[i][0], positions[i][1]));
      }
    }
  };

  private static void assertCenter(Graph2D g, Node v, double x, double y) {
    assertEquals(x, g.getCenterX(v), 1e-9);
    assertEquals(y, g.getCenterY(v), 1e-9);
  }

  @Test
  public void affectedNodesGoToTheBarycenterOfTheirPlacedNeighbours() {
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node c = graph.createNode();
    Node x = graph.createNode();
    Node y = graph.createNode();
    Node z = graph.createNode();
    graph.createEdge(a, x);
    graph.createEdge(x, b);
    graph.createEdge(y, x);
    graph.createEdge(c, y);
    NodeMap affected = graph.createNodeMap();
    affected.setBool(x, true);
    affected.setBool(y, true);
    affected.setBool(z, true);
    graph.addDataProvider(PlaceNodesAtBarycenterStage.AFFECTED_NODES_DPKEY, affected);

    new PlaceNodesAtBarycenterStage(core).doLayout(graph);

    assertEquals(3, coreNodeCount);
    assertCenter(graph, a, 0, 0);
    assertCenter(graph, c, 400, 0);
    // x has two placed neighbours, so it goes first: between a and b
    assertCenter(graph, x, 50, 30);
    // y then sees x and c placed
    assertCenter(graph, y, 225, 15);
    // z has no neighbours: centre of the fixed nodes' bounding box (-15..415, -15..75)
    assertCenter(graph, z, 200, 30);
    assertEquals(6, graph.nodeCount());
  }

  @Test
  public void withoutProviderOnlyTheCoreRuns() {
    Node a = graph.createNode();
    Node b = graph.createNode();
    graph.createEdge(a, b);
    new PlaceNodesAtBarycenterStage(core).doLayout(graph);
    assertEquals(2, coreNodeCount);
    assertCenter(graph, b, 100, 60);
  }
}
