package y.layout;

import y.base.Node;
import y.geom.OrientedRectangle;

/**
 * Creates label layouts and attaches them to the nodes of a graph.
 */
public interface LabelLayoutFactory {
  /** Creates a label layout for the node with the given box; it is not attached yet. */
  NodeLabelLayout createNodeLabelLayout(Node node, OrientedRectangle box);

  /** Attaches the label layout to the node. */
  void addLabelLayout(Node node, NodeLabelLayout layout);
}
