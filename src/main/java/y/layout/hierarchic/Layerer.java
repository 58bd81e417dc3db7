package y.layout.hierarchic;

import y.base.EdgeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Assigns the nodes of a graph to layers numbered from 0.
 */
public interface Layerer
{
  /**
   * Writes each node's layer into <code>layer</code> (with <code>setInt</code>).
   * Edges reversed to break cycles are left reversed and added to <code>reversedEdges</code>.
   * @return the number of layers
   */
  int assignNodeLayer(LayoutGraph graph, NodeMap layer, EdgeList reversedEdges);
}
