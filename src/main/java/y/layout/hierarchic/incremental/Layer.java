package y.layout.hierarchic.incremental;

import y.base.Node;
import y.base.NodeList;

/**
 * One layer: its type and its nodes in order.
 */
public class Layer
{
  private final byte type;
  private final NodeList nodes = new NodeList();

  Layer(final byte type) {
    this.type = type;
  }

  /** Appends the node to this layer. */
  public void add(final Node node) {
    nodes.add(node);
  }

  /** Returns the nodes of this layer in order. */
  public NodeList getList() {
    return nodes;
  }

  /** Returns the type given when the layer was inserted. */
  public byte getType() {
    return type;
  }
}
