package y.layout.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import y.base.Node;
import y.base.NodeMap;
import y.view.Graph2D;

public class GroupingTest {
  @Test
  public void theHierarchyComesFromTheIdAndParentIdProviders() {
    Graph2D graph = new Graph2D();
    NodeMap ids = graph.createNodeMap();
    NodeMap parentIds = graph.createNodeMap();
    // g1 holds g2 and b, g2 holds a, c is on the top level
    String[][] nodes = {{"g1", null}, {"g2", "g1"}, {"a", "g2"}, {"b", "g1"}, {"c", "none"}};
    Node[] n = new Node[nodes.length];
    for (int i = 0; i < n.length; i++) {
      n[i] = graph.createNode();
      ids.set(n[i], nodes[i][0]);
      parentIds.set(n[i], nodes[i][1]);
    }
    graph.addDataProvider(GroupingKeys.NODE_ID_DPKEY, ids);
    graph.addDataProvider(GroupingKeys.PARENT_NODE_ID_DPKEY, parentIds);
    Grouping grouping = new Grouping(graph);
    assertEquals(n[1], grouping.getParent(n[2]));
    assertNull(grouping.getParent(n[4]));
    assertTrue(grouping.hasChildren(n[1]));
    assertFalse(grouping.hasChildren(n[2]));
    assertEquals(n[0], grouping.getNearestCommonAncestor(n[2], n[3]));
    assertEquals(n[0], grouping.getNearestCommonAncestor(n[1], n[2]));
    assertNull(grouping.getNearestCommonAncestor(n[2], n[4]));
    assertEquals(n[1], grouping.getRepresentative(n[2], n[0]));
    assertEquals(n[2], grouping.getRepresentative(n[2], n[1]));
    assertNull(grouping.getRepresentative(n[4], n[0]));
    assertNull(grouping.getRepresentative(n[0], n[0]));
  }
}
