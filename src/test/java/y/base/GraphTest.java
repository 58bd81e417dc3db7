/*
 * Tests graph editing on small graphs: relinking and reversing edges, removing a node, hiding and
 * restoring with a hider, connected components, and a partition manager that shows one partition
 * at a time. Each test checks counts, degrees and adjacency afterwards.
 */
package y.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import y.algo.GraphConnectivity;
import y.util.GraphHider;
import y.util.GraphPartitionManager;

public class GraphTest {
  private final Graph graph = new Graph();

  /**
   * Walks the cursor to its end, leaving it exhausted.
   */
  private static int count(YCursor c) {
    int n = 0;
    for (; c.ok(); c.next()) n++;
    return n;
  }

  @Test
  public void changeAndReverseEdgeRelink() {
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node c = graph.createNode();
    Edge e = graph.createEdge(a, b);
    // e becomes c→b, so a is left without an outgoing edge.
    graph.changeEdge(e, c, b);
    assertSame(c, e.source());
    assertNull(a.firstOutEdge());
    assertSame(e, c.getEdgeTo(b));
    // After the reversal e runs b→c: it is b's first out edge and c's edge from b, and b has no in
    // edges.
    graph.reverseEdge(e);
    assertSame(e, b.firstOutEdge());
    assertSame(e, c.getEdgeFrom(b));
    assertNull(b.firstInEdge());
  }

  @Test
  public void removeNodeRemovesItsEdges() {
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node c = graph.createNode();
    graph.createEdge(a, b);
    graph.createEdge(b, c);
    Edge ac = graph.createEdge(a, c);
    // Removing b also takes the edges a-b and b-c, which leaves only ac.
    graph.removeNode(b);
    assertEquals(2, graph.nodeCount());
    assertEquals(1, count(graph.edges()));
    assertSame(ac, graph.edges().edge());
    assertEquals(1, a.degree());
  }

  @Test
  public void hiderRestoresNodesAndEdgesIncludingSelfLoops() {
    Node a = graph.createNode();
    Node b = graph.createNode();
    graph.createEdge(a, b);
    graph.createEdge(b, b);
    GraphHider hider = new GraphHider(graph);
    // Hiding b also hides the edge from a and the self loop.
    hider.hide(b);
    assertEquals(1, graph.nodeCount());
    assertEquals(0, count(graph.edges()));
    assertEquals(0, a.degree());
    hider.unhideAll();
    assertEquals(2, graph.nodeCount());
    assertEquals(2, count(graph.edges()));
    // The self loop counts twice in b's degree, and the edge from a makes 3.
    assertEquals(3, b.degree());
    assertEquals(1, a.outDegree());
  }

  @Test
  public void connectedComponentsIgnoreDirection() {
    Node[] v = new Node[5];
    for (int i = 0; i < v.length; i++) v[i] = graph.createNode();
    graph.createEdge(v[1], v[0]);
    graph.createEdge(v[2], v[1]);
    graph.createEdge(v[4], v[3]);
    NodeMap comp = graph.createNodeMap();
    // Direction is ignored, so v0..v2 form one component and v3, v4 the other. v[2]'s component is
    // numbered 0 and v[3]'s 1.
    assertEquals(2, GraphConnectivity.connectedComponents(graph, comp));
    assertEquals(0, comp.getInt(v[2]));
    assertEquals(1, comp.getInt(v[3]));
    NodeList[] lists = GraphConnectivity.connectedComponents(graph);
    assertEquals(3, lists[0].size());
    assertSame(v[3], lists[1].firstNode());
  }

  @Test
  public void partitionManagerShowsOnePartition() {
    Node a = graph.createNode();
    Node b = graph.createNode();
    graph.createEdge(a, b);
    NodeMap part = graph.createNodeMap();
    part.setInt(a, 0);
    part.setInt(b, 1);
    GraphPartitionManager gpm = new GraphPartitionManager(graph, part);
    // Only nodes whose map value equals the given partition stay visible; unhideAll brings back
    // both nodes and their edge.
    gpm.displayPartition(new Integer(1));
    assertEquals(1, graph.nodeCount());
    assertSame(b, graph.nodes().node());
    gpm.displayPartition(new Integer(0));
    assertSame(a, graph.nodes().node());
    gpm.unhideAll();
    assertEquals(2, graph.nodeCount());
    assertEquals(1, count(graph.edges()));
  }
}
