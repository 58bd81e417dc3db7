/*
 * Checks that the k-shortest-paths cursor yields loopless paths from s to t in nondecreasing cost.
 * It must stop after k paths or when no more exist, and yield nothing when there is no path.
 */
package y.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.YCursor;
import y.util.Maps;

public class ShortestPathsTest {
  private final Graph graph = new Graph();
  private final EdgeMap costs = Maps.createHashedEdgeMap();

  private Edge edge(Node v, Node w, double cost) {
    Edge e = graph.createEdge(v, w);
    costs.setDouble(e, cost);
    return e;
  }

  @Test
  public void yieldsLooplessPathsInNondecreasingCost() {
    Node s = graph.createNode();
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node t = graph.createNode();
    Edge sa = edge(s, a, 1);
    Edge at = edge(a, t, 1);
    Edge sb = edge(s, b, 1);
    Edge bt = edge(b, t, 2);
    Edge ab = edge(a, b, 0.5);
    Edge st = edge(s, t, 5);
    // With this zero-cost edge, s-b-s-a-t would cost 3 if loops were allowed. The expected paths,
    // costing 2, 3, 3.5 and 5, leave it out.
    edge(b, s, 0);
    Edge[][] expected = {{sa, at}, {sb, bt}, {sa, ab, bt}, {st}};
    YCursor c = ShortestPaths.kShortestPathsCursor(graph, costs, s, t, 10);
    for (int i = 0; i < expected.length; i++, c.next()) {
      assertEquals(Arrays.asList(expected[i]), c.current());
    }
    assertFalse(c.ok());
    c = ShortestPaths.kShortestPathsCursor(graph, costs, s, t, 2);
    c.next();
    c.next();
    assertFalse(c.ok());
    // No edge leaves t, so no path reaches s.
    assertFalse(ShortestPaths.kShortestPathsCursor(graph, costs, t, s, 3).ok());
  }
}
