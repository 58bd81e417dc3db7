package y.layout;

import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.YList;
import y.geom.YPoint;
import y.util.GraphHider;

/**
 * A layout stage that lets its core layouter move edge bends like nodes: each bend becomes a
 * temporary square node of the given size, and the edge a chain of temporary edges through them.
 * After the core has run, the temporary nodes' centres become the edge's bends again.
 */
public class BendConverter extends AbstractLayoutStage {
  private final double size;

  /** Creates a stage whose temporary bend nodes are squares of the given size. */
  public BendConverter(double size) {
    this.size = size;
  }

  /** Returns whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /** Converts the bends to nodes, runs the core layouter and converts them back. */
  public void doLayout(LayoutGraph graph) {
    EdgeList bent = new EdgeList();
    YList chains = new YList(); // per bent edge, its bend nodes in path order
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      EdgeLayout el = graph.getEdgeLayout(e);
      if (el.pointCount() == 0) {
        continue;
      }
      NodeList chain = new NodeList();
      Node last = e.source();
      for (int i = 0; i < el.pointCount(); i++) {
        Node v = graph.createNode();
        graph.setSize(v, size, size);
        graph.setCenter(v, el.getPoint(i));
        graph.createEdge(last, v);
        chain.add(v);
        last = v;
      }
      graph.createEdge(last, e.target());
      bent.add(e);
      chains.add(chain);
    }
    GraphHider hider = new GraphHider(graph);
    hider.hide(bent);
    try {
      doLayoutCore(graph);
    } finally {
      Iterator it = chains.iterator();
      for (EdgeCursor ec = bent.edges(); ec.ok(); ec.next()) {
        EdgeLayout el = graph.getEdgeLayout(ec.edge());
        el.clearPoints();
        for (NodeCursor nc = ((NodeList) it.next()).nodes(); nc.ok(); nc.next()) {
          YPoint c = graph.getCenter(nc.node());
          el.addPoint(c.x, c.y);
          graph.removeNode(nc.node());
        }
      }
      hider.unhideAll();
    }
  }
}
