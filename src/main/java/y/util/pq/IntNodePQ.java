package y.util.pq;

import y.base.Node;

/**
 * A min-priority queue of nodes with int priorities.
 */
public interface IntNodePQ {
  /** Adds a node that is not yet in the queue. */
  void add(Node v, int priority);

  /** Returns whether the queue is empty. */
  boolean isEmpty();

  /** Removes and returns a node with minimal priority. */
  Node removeMin();

  /** Returns whether the node is in the queue. */
  boolean contains(Node v);

  /** Lowers the priority of a node in the queue. */
  void decreasePriority(Node v, int priority);

  /** Returns the priority of a node in the queue. */
  int getPriority(Node v);
}
