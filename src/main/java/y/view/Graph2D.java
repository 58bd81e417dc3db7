package y.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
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
  private final List views = new ArrayList();
  private int openEvents;
  /** The geometry stored by the last {@link #backupRealizers()}: node boxes and edge paths. */
  private Map realizerBackup;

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

  /** Makes the realizer the node's own, such as a {@link GenericNodeRealizer}. */
  public void setRealizer(Node v, NodeRealizer r) {
    realizers.put(v, r);
  }

  /** Returns the view last registered with this graph, or null if there is none. */
  public View getCurrentView() {
    return currentView;
  }

  /** Registers a view that shows this graph and makes it the current view. */
  void registerView(Graph2DView view) {
    views.add(view);
    currentView = view;
  }

  /** Opens a bracket around a change of the graph; brackets nest. */
  public void firePreEvent() {
    openEvents++;
  }

  /** Closes the bracket opened by {@link #firePreEvent()}; when the outermost closes, the views repaint. */
  public void firePostEvent() {
    if (openEvents > 0) {
      openEvents--;
    }
    if (openEvents == 0) {
      for (Iterator it = views.iterator(); it.hasNext();) {
        ((Graph2DView) it.next()).repaint();
      }
    }
  }

  /** Stores a copy of the geometry of all node and edge realizers as the last backup. */
  public void backupRealizers() {
    Map backup = new HashMap();
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      backup.put(nc.node(), getRectangle(nc.node()));
    }
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      backup.put(ec.edge(), getPath(ec.edge()));
    }
    realizerBackup = backup;
  }
}
