/*
 * Checks two priority queues: a graph-backed node queue that must return nodes by ascending int
 * priority, honour a lowered priority and reject a raise, and a double-keyed object queue that is
 * given one hashed map for both map arguments.
 */
package y.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import y.base.DataMap;
import y.base.Graph;
import y.base.Node;
import y.util.pq.BHeapIntNodePQ;
import y.util.pq.DoubleObjectPQ;
import y.util.pq.IntNodePQ;

public class QueuesTest {
  @Test
  public void intNodeQueueRemovesMinimumAndHonoursDecreasedPriorities() {
    Graph graph = new Graph();
    Node[] v = new Node[6];
    IntNodePQ pq = new BHeapIntNodePQ(graph);
    int[] priorities = {5, 3, 9, 1, 7, 4};
    for (int i = 0; i < v.length; i++) {
      v[i] = graph.createNode();
      pq.add(v[i], priorities[i]);
    }
    // Lowering 9 to 0 puts v[2] first; the rest follow at 1, 3, 4, 5 and 7, that is v[3], v[1],
    // v[5], v[0], v[4].
    pq.decreasePriority(v[2], 0);
    assertEquals(0, pq.getPriority(v[2]));
    assertSame(v[2], pq.removeMin());
    assertFalse(pq.contains(v[2]));
    assertSame(v[3], pq.removeMin());
    assertSame(v[1], pq.removeMin());
    assertSame(v[5], pq.removeMin());
    assertTrue(pq.contains(v[4]));
    assertSame(v[0], pq.removeMin());
    assertSame(v[4], pq.removeMin());
    assertTrue(pq.isEmpty());
    try {
      // v[0] was removed above, so it can be added again with 1; 2 is higher, so the next call
      // must throw.
      pq.add(v[0], 1);
      pq.decreasePriority(v[0], 2);
      throw new AssertionError("a priority must not increase");
    } catch (IllegalArgumentException expected) {
      // decreasePriority only lowers
    }
  }

  @Test
  public void objectQueueWorksWithOneMapForPrioritiesAndPositions() {
    DataMap map = Maps.createHashedDataMap();
    DoubleObjectPQ pq = new DoubleObjectPQ(2, map, map);
    double[] priorities = {2.5, 0.5, 9, 1.5, 0.75, 4};
    for (int i = 0; i < priorities.length; i++) {
      pq.add("o" + i, priorities[i]);
    }
    String order = "";
    while (!pq.isEmpty()) order += pq.removeMin();
    // Ascending priorities 0.5, 0.75, 1.5, 2.5, 4 and 9 belong to o1, o4, o3, o0, o5 and o2.
    assertEquals("o1o4o3o0o5o2", order);
  }
}
