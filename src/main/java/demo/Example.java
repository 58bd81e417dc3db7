package demo;

import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.module.ShuffleLayoutModule;
import y.module.TabularLayoutModule;
import y.view.Graph2D;

/**
 * The library's short example: builds a small Graph2D, runs the shuffle and the tabular layout
 * module on it and prints the node positions.
 */
public class Example {
  public static void main(String[] args) {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node c = graph.createNode();
    graph.createEdge(a, c);
    graph.createEdge(c, b);
    // three 30 x 30 nodes that overlap each other
    graph.setCenter(b, new YPoint(10, 5));
    graph.setCenter(c, new YPoint(20, 20));

    // moves the nodes apart until each two are at least 10 apart
    ShuffleLayoutModule shuffle = new ShuffleLayoutModule();
    shuffle.start(graph);
    print(shuffle.getModuleName(), graph);

    // Then the tabular layout (policy AUTO_SIZE) puts the nodes into a table of ceil(sqrt(n))
    // columns, row by row in graph order.
    TabularLayoutModule tabular = new TabularLayoutModule();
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
