package y.base;

/**
 * A list of nodes.
 */
public class NodeList extends YList {
  /** Creates an empty node list. */
  public NodeList() {
  }

  /** Creates a list of the nodes of the given cursor. */
  public NodeList(NodeCursor nc) {
    for (; nc.ok(); nc.next()) {
      add(nc.node());
    }
  }

  /** Returns the first node, or null for an empty list. */
  public Node firstNode() {
    return isEmpty() ? null : (Node) firstCell().getInfo();
  }

  /** Returns a cursor over the nodes of this list. */
  public NodeCursor nodes() {
    return new ArrayCursor(toArray());
  }
}
