package demo;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YPoint;
import y.layout.PlaceNodesAtBarycenterStage;
import y.module.LayoutModule;
import y.view.Graph2D;

/**
 * The library's short example: builds a small Graph2D, runs a layout module on it and prints
 * the node positions.
 */
public class Example {
  public static void main(String[] args) {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node c = graph.createNode();
    graph.createEdge(a, c);
    graph.createEdge(c, b);
    graph.setCenter(b, new YPoint(200, 100));

    // c is placed at the barycenter of its neighbours a and b.
    NodeMap affected = graph.createNodeMap();
    affected.setBool(c, true);
    graph.addDataProvider(PlaceNodesAtBarycenterStage.AFFECTED_NODES_DPKEY, affected);
    LayoutModule module = new LayoutModule("Barycenter") {
      protected void mainrun() {
        launchLayouter(new PlaceNodesAtBarycenterStage());
      }
    };
    module.start(graph);
    print(module.getModuleName(), graph);

    // Then the tabular layout (policy AUTO_SIZE) puts the nodes into a table of ceil(sqrt(n))
    // columns, row by row in graph order.
    y.module.TabularLayoutModule tabular = new y.module.TabularLayoutModule();
    tabular.start(graph);
    print(tabular.getModuleName(), graph);
  }

  private static void print(String title, Graph2D graph) {
    System.out.println(title + ":");
    int i = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next(), i++) {
      System.out.println("  node " + i + " at " + graph.getCenter(nc.node()));
    }
  }
}
