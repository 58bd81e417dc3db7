package y.algo;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * Connectivity of graphs, with edge directions ignored.
 */
public class GraphConnectivity {
  private GraphConnectivity() {
  }

  /**
   * Writes each node's component index (0 to count - 1, in node order) into the map
   * and returns the number of connected components.
   */
  public static int connectedComponents(Graph graph, NodeMap compNum) {
    NodeMap visited = graph.createNodeMap();
    int count = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node start = nc.node();
      if (visited.getBool(start)) continue;
      NodeList stack = new NodeList();
      stack.add(start);
      visited.setBool(start, true);
      while (!stack.isEmpty()) {
        Node v = (Node) stack.pop();
        compNum.setInt(v, count);
        for (NodeCursor nb = v.neighbors(); nb.ok(); nb.next()) {
          if (!visited.getBool(nb.node())) {
            visited.setBool(nb.node(), true);
            stack.addFirst(nb.node());
          }
        }
      }
      count++;
    }
    graph.disposeNodeMap(visited);
    return count;
  }

  /** Returns the connected components as node lists. */
  public static NodeList[] connectedComponents(Graph graph) {
    NodeMap compNum = graph.createNodeMap();
    NodeList[] components = new NodeList[connectedComponents(graph, compNum)];
    for (int i = 0; i < components.length; i++) {
      components[i] = new NodeList();
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      components[compNum.getInt(nc.node())].add(nc.node());
    }
    graph.disposeNodeMap(compNum);
    return components;
  }
}
