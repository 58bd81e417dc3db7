package y.util;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.YList;

/**
 * Hides nodes and edges of a graph and remembers them, so they can be restored.
 */
public class GraphHider {
  private final Graph graph;
  private final YList hidden = new YList();

  /** Creates a hider for the given graph. */
  public GraphHider(Graph graph) {
    this.graph = graph;
  }

  /** Hides the node together with its edges. */
  public void hide(Node v) {
    for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
      if (!hidden.contains(ec.edge())) hide(ec.edge());
    }
    graph.hide(v);
    hidden.addFirst(v);
  }

  /** Hides the edges of the list. */
  public void hide(EdgeList edges) {
    for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
      hide(ec.edge());
    }
  }

  private void hide(Edge e) {
    graph.hide(e);
    hidden.addFirst(e);
  }

  /** Restores everything hidden so far, in reverse order. */
  public void unhideAll() {
    while (!hidden.isEmpty()) {
      Object o = hidden.pop();
      if (o instanceof Node) {
        graph.unhide((Node) o);
      } else {
        graph.unhide((Edge) o);
      }
    }
  }
}
