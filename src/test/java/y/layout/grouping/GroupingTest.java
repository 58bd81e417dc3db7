/*
 * Checks Grouping, which builds a node hierarchy from node ids and parent ids supplied through
 * GroupingKeys data providers. The test covers children, nearest common ancestors and
 * representatives.
 */
package y.layout.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import y.base.Node;
import y.base.NodeMap;
import y.view.Graph2D;

public class GroupingTest {
  @Test
  public void ancestorsAndRepresentativesFollowTheParentIds() {
    Graph2D graph = new Graph2D();
    NodeMap ids = graph.createNodeMap();
    NodeMap parentIds = graph.createNodeMap();
    // node i has id i; 1 and 3 lie in 0, 2 lies in 1, 4 is on the top level
    Object[] parents = {null, "0", "1", "0", "none"};
    Node[] n = new Node[parents.length];
    for (int i = 0; i < n.length; i++) {
      n[i] = graph.createNode();
      ids.set(n[i], String.valueOf(i));
      parentIds.set(n[i], parents[i]);
    }
    graph.addDataProvider(GroupingKeys.NODE_ID_DPKEY, ids);
    graph.addDataProvider(GroupingKeys.PARENT_NODE_ID_DPKEY, parentIds);
    Grouping grouping = new Grouping(graph);
    assertFalse(grouping.hasChildren(n[2]));
    assertEquals(n[0], grouping.getNearestCommonAncestor(n[1], n[2]));
    // n[2] sits under n[0] while n[4] is top level, so they have no common group.
    assertNull(grouping.getNearestCommonAncestor(n[2], n[4]));
    // The representative is the child of n[0] on n[2]'s ancestor chain, which is n[1].
    assertEquals(n[1], grouping.getRepresentative(n[2], n[0]));
    // A node is no representative of itself.
    assertNull(grouping.getRepresentative(n[0], n[0]));
  }
}
