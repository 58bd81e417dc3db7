/*
 * Keeps the nodes in a DoubleObjectPQ heap, which writes each node's priority and heap index into
 * two node maps of the graph. Int priorities are stored as doubles and read back with getInt. When
 * removeMin takes a node out, its index becomes null, which is what contains tests.
 */
package y.util.pq;

import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/**
 * A binary-heap {@link IntNodePQ} for the nodes of a graph.
 */
public class BHeapIntNodePQ implements IntNodePQ {
  private final NodeMap priorities;
  private final NodeMap positions;
  private final DoubleObjectPQ queue;

  /** Creates an empty queue for the nodes of the given graph. */
  public BHeapIntNodePQ(Graph graph) {
    priorities = graph.createNodeMap();
    positions = graph.createNodeMap();
    queue = new DoubleObjectPQ(graph.nodeCount(), priorities, positions);
  }

  public void add(Node v, int priority) {
    if (contains(v)) throw new IllegalArgumentException("Node already in queue");
    queue.add(v, priority);
  }

  public boolean isEmpty() {
    return queue.isEmpty();
  }

  public Node removeMin() {
    return (Node) queue.removeMin();
  }

  public boolean contains(Node v) {
    return positions.get(v) != null;
  }

  public void decreasePriority(Node v, int priority) {
    // An equal priority passes the check and only re-sifts.
    if (priority > getPriority(v)) throw new IllegalArgumentException("Priority must not increase");
    queue.decreasePriority(v, priority);
  }

  public int getPriority(Node v) {
    return priorities.getInt(v);
  }
}
