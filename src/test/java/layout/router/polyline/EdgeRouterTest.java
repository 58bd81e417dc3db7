package layout.router.polyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.view.Graph2D;

public class EdgeRouterTest {
  private final Graph2D graph = new Graph2D();
  private final EdgeRouter router = new EdgeRouter();

  private Node node(double x, double y, double w, double h) {
    Node v = graph.createNode();
    graph.setSize(v, w, h);
    graph.setLocation(v, x, y);
    return v;
  }

  /** Counts the nodes other than the ends whose inside a segment of the path passes. */
  private int crossedNodes(Edge e) {
    YPoint[] p = graph.getPath(e).toArray();
    int count = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node() == e.source() || nc.node() == e.target()) continue;
      YRectangle r = graph.getRectangle(nc.node());
      for (int i = 0; i + 1 < p.length; i++) {
        if (Math.max(p[i].x, p[i + 1].x) > r.getX() && Math.min(p[i].x, p[i + 1].x) < r.getX() + r.width
            && Math.max(p[i].y, p[i + 1].y) > r.getY() && Math.min(p[i].y, p[i + 1].y) < r.getY() + r.height) {
          count++;
          break;
        }
      }
    }
    return count;
  }

  @Test
  public void routesAroundANodeInTheWay() {
    Node s = node(0, 0, 30, 30);
    Node t = node(200, 0, 30, 30);
    node(100, -10, 30, 50);
    Edge e = graph.createEdge(s, t);
    router.doLayout(graph);
    System.out.println(graph.getPath(e).toArray().length + " " + java.util.Arrays.asList(graph.getPath(e).toArray()));
    assertEquals(0, crossedNodes(e));
  }
}
