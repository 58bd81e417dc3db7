package y.view;

import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.base.Node;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;

/**
 * A graph for display: each node has a {@link NodeRealizer}, each edge an {@link EdgeRealizer}.
 */
public class Graph2D extends LayoutGraph {
  private final Map realizers = new HashMap();
  /** The view last registered with this graph, or null. */
  View currentView;

  /** Creates an empty graph. */
  public Graph2D() {
  }

  /** Creates a node with a default realizer. */
  public Node createNode() {
    Node v = super.createNode();
    realizers.put(v, new NodeRealizer());
    return v;
  }

  /** Creates an edge with a default realizer. */
  public Edge createEdge(Node v, Node w) {
    Edge e = super.createEdge(v, w);
    realizers.put(e, new EdgeRealizer());
    return e;
  }

  /** Returns the node's realizer. */
  public NodeLayout getNodeLayout(Node v) {
    return (NodeRealizer) realizers.get(v);
  }

  /** Returns the edge's realizer. */
  public EdgeLayout getEdgeLayout(Edge e) {
    return (EdgeRealizer) realizers.get(e);
  }

  /** Returns the view last registered with this graph, or null if there is none. */
  public View getCurrentView() {
    return currentView;
  }
}
