package y.layout.hierarchic;

import y.base.Node;

/**
 * Compile-only: holds the {@link Link} type that NodeCluster reads; no job reaches it.
 */
class EdgeData
{
  /** A link between two nodes. */
  static class Link
  {
    private final Node inNode;
    private final Node outNode;

    Link(final Node inNode, final Node outNode) {
      this.inNode = inNode;
      this.outNode = outNode;
    }

    Node getInNode() {
      return inNode;
    }

    Node getOutNode() {
      return outNode;
    }
  }
}
