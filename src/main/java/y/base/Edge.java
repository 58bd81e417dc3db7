package y.base;

/**
 * A directed edge of a {@link Graph}.
 */
public class Edge {
  Node source;
  Node target;

  Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  /** Returns the source node. */
  public Node source() {
    return source;
  }

  /** Returns the target node. */
  public Node target() {
    return target;
  }

  /** Returns the end node that is not the given one. */
  public Node opposite(Node v) {
    return v == source ? target : source;
  }

  /** Returns whether source and target are the same node. */
  public boolean isSelfLoop() {
    return source == target;
  }
}
