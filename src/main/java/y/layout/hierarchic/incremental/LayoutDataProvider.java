package y.layout.hierarchic.incremental;

import y.base.Node;

/**
 * Gives the layout data of each node; layerers hand it on.
 */
public interface LayoutDataProvider
{
  /** Returns the data of the node. */
  NodeData getNodeData(Node node);
}
