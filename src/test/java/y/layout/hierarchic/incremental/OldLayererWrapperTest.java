/*
 * Checks that OldLayererWrapper turns LongestPathLayerer's result into Layers and then turns back
 * the edges it reversed for cycles.
 */
package y.layout.hierarchic.incremental;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.layout.hierarchic.LongestPathLayerer;
import y.view.Graph2D;

public class OldLayererWrapperTest {
  @Test
  public void turnsTheLongestPathLayeringIntoLayersAndRestoresReversedEdges() {
    Graph2D graph = new Graph2D();
    String[] names = {"a", "b", "c", "d"};
    Node[] n = new Node[names.length];
    for (int i = 0; i < n.length; i++) {
      n[i] = graph.createNode();
    }
    graph.createEdge(n[0], n[1]);
    graph.createEdge(n[1], n[2]);
    graph.createEdge(n[0], n[2]);
    Edge cycle = graph.createEdge(n[2], n[0]);
    graph.createEdge(n[3], n[3]);
    graph.createEdge(n[1], n[3]);
    Layers layers = new Layers();
    new OldLayererWrapper(new LongestPathLayerer()).assignLayers(graph, layers, null);
    // c lies below b although a reaches it directly; the self-loop does not hold d back
    assertEquals("a|b|c d", MultiComponentLayererTest.describe(layers, names, n));
    // The cycle edge c to a keeps its original direction after layering.
    assertEquals(n[2], cycle.source());
    assertEquals(n[0], cycle.target());
  }
}
