package y.layout.hierarchic.incremental;

/**
 * The layout data of one node.
 */
public interface NodeData
{
  /** Returns the node's position within its layer. */
  int getPosition();
}
