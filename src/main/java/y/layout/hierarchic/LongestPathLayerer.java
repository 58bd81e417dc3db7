package y.layout.hierarchic;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Puts the sources in layer 0 and every other node one layer below its lowest predecessor.
 * Edges that close a cycle are reversed first and handed back as reversed edges; self-loops are ignored.
 */
public class LongestPathLayerer implements Layerer
{
  private static final int ON_STACK = 1;
  private static final int DONE = 2;

  public int assignNodeLayer(final LayoutGraph graph, final NodeMap layer, final EdgeList reversedEdges) {
    final NodeMap state = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (state.getInt(nc.node()) == 0) {
        reverseBackEdges(graph, nc.node(), state, reversedEdges);
      }
    }
    // Kahn's order: a node is layered once all its predecessors are.
    final NodeMap inDegree = graph.createNodeMap();
    final NodeList queue = new NodeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node v = nc.node();
      layer.setInt(v, 0);
      inDegree.setInt(v, predecessorEdges(v));
      if (inDegree.getInt(v) == 0) {
        queue.add(v);
      }
    }
    int layerCount = 0;
    while (!queue.isEmpty()) {
      final Node v = (Node) queue.pop();
      layerCount = Math.max(layerCount, layer.getInt(v) + 1);
      for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
        final Node w = ec.edge().target();
        if (w != v) {
          layer.setInt(w, Math.max(layer.getInt(w), layer.getInt(v) + 1));
          inDegree.setInt(w, inDegree.getInt(w) - 1);
          if (inDegree.getInt(w) == 0) {
            queue.add(w);
          }
        }
      }
    }
    graph.disposeNodeMap(inDegree);
    graph.disposeNodeMap(state);
    return layerCount;
  }

  /** Depth-first search from v; an edge to a node still on the search path is reversed. */
  private void reverseBackEdges(final LayoutGraph graph, final Node v, final NodeMap state, final EdgeList reversedEdges) {
    state.setInt(v, ON_STACK);
    for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Node w = e.target();
      if (w != v && state.getInt(w) == ON_STACK) {
        graph.reverseEdge(e);
        reversedEdges.add(e);
      } else if (state.getInt(w) == 0) {
        reverseBackEdges(graph, w, state, reversedEdges);
      }
    }
    state.setInt(v, DONE);
  }

  /** The number of v's in-edges that are not self-loops. */
  private static int predecessorEdges(final Node v) {
    int count = 0;
    for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next()) {
      if (ec.edge().source() != v) {
        count++;
      }
    }
    return count;
  }
}
