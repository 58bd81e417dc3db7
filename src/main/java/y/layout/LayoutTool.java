package y.layout;

import java.awt.geom.Rectangle2D;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.YList;
import y.geom.OrientedRectangle;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;

/**
 * Helpers for working with the layout of a graph.
 */
public class LayoutTool {
  private LayoutTool() {
  }

  /** Returns the bounding box of the nodes; an empty rectangle at the origin when there are none. */
  public static Rectangle2D getBoundingBox(LayoutGraph graph, NodeCursor nc) {
    return getBoundingBox(graph, nc, new EdgeList().edges(), false, false, false);
  }

  /**
   * Returns the bounding box of the nodes and the edge paths, with node labels,
   * edge labels and node halos included as asked.
   */
  public static Rectangle2D getBoundingBox(LayoutGraph graph, NodeCursor nc, EdgeCursor ec,
      boolean includeNodeLabels, boolean includeEdgeLabels, boolean includeHalos) {
    Rectangle2D box = null;
    for (; nc.ok(); nc.next()) {
      Node v = nc.node();
      box = union(box, includeHalos ? NodeHalo.getHaloBox(graph, v) : graph.getRectangle(v));
      if (includeNodeLabels) {
        NodeLabelLayout[] labels = graph.getLabelLayout(v);
        for (int i = 0; i < labels.length; i++) {
          box = union(box, labels[i].getBox());
        }
      }
    }
    for (; ec.ok(); ec.next()) {
      Edge e = ec.edge();
      YPoint[] points = graph.getPath(e).toArray();
      for (int i = 0; i < points.length; i++) {
        box = union(box, new YRectangle(points[i].x, points[i].y, 0, 0));
      }
      if (includeEdgeLabels) {
        EdgeLabelLayout[] labels = graph.getLabelLayout(e);
        for (int i = 0; i < labels.length; i++) {
          box = union(box, labels[i].getBox());
        }
      }
    }
    return box == null ? new Rectangle2D.Double() : box;
  }

  private static Rectangle2D union(Rectangle2D box, YRectangle r) {
    Rectangle2D add = new Rectangle2D.Double(r.getX(), r.getY(), r.width, r.height);
    if (box == null) return add;
    box.add(add);
    return box;
  }

  /** Moves the nodes, and the bends of the edges between them, by (dx, dy). */
  public static void moveSubgraph(LayoutGraph graph, NodeCursor nc, double dx, double dy) {
    NodeList moved = new NodeList(nc);
    for (NodeCursor mc = moved.nodes(); mc.ok(); mc.next()) {
      Node v = mc.node();
      graph.setLocation(v, graph.getX(v) + dx, graph.getY(v) + dy);
      for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
        if (moved.contains(ec.edge().target())) {
          EdgeLayout el = graph.getEdgeLayout(ec.edge());
          YPoint[] bends = new YPoint[el.pointCount()];
          for (int i = 0; i < bends.length; i++) bends[i] = el.getPoint(i);
          el.clearPoints();
          for (int i = 0; i < bends.length; i++) el.addPoint(bends[i].x + dx, bends[i].y + dy);
        }
      }
    }
  }

  /**
   * Returns a factory that creates node label layouts, which keep their offset to their node and
   * so move with it, and attaches them to the graph's nodes.
   */
  public static LabelLayoutFactory getLabelFactory(final LayoutGraph graph) {
    return new LabelLayoutFactory() {
      public NodeLabelLayout createNodeLabelLayout(final Node node, OrientedRectangle box) {
        final YRectangle bounds = box.getBoundingBox();
        final double dx = bounds.getX() - graph.getX(node);
        final double dy = bounds.getY() - graph.getY(node);
        return new NodeLabelLayout() {
          public YRectangle getBox() {
            return new YRectangle(graph.getX(node) + dx, graph.getY(node) + dy,
                bounds.width, bounds.height);
          }
        };
      }

      public void addLabelLayout(Node node, NodeLabelLayout layout) {
        graph.addLabelLayout(node, layout);
      }
    };
  }

  /**
   * Returns the edge's path with its first point moved to where the path leaves the source node's box
   * and its last point to where it enters the target node's box.
   */
  public static YPointPath getEdgeClippedOnBB(LayoutGraph graph, Edge e) {
    YPoint[] points = graph.getPath(e).toArray();
    int last = points.length - 1;
    points[0] = clip(graph.getRectangle(e.source()), points[0], points[1]);
    points[last] = clip(graph.getRectangle(e.target()), points[last], points[last - 1]);
    YList list = new YList();
    for (int i = 0; i < points.length; i++) list.add(points[i]);
    return new YPointPath(list);
  }

  /** Returns where the segment from inside to outside leaves the box; inside itself unless only it lies in the box. */
  private static YPoint clip(YRectangle box, YPoint inside, YPoint outside) {
    if (!box.contains(inside) || box.contains(outside)) return inside;
    double dx = outside.x - inside.x;
    double dy = outside.y - inside.y;
    double tx = dx > 0 ? (box.getX() + box.width - inside.x) / dx
        : dx < 0 ? (box.getX() - inside.x) / dx : Double.MAX_VALUE;
    double ty = dy > 0 ? (box.getY() + box.height - inside.y) / dy
        : dy < 0 ? (box.getY() - inside.y) / dy : Double.MAX_VALUE;
    double t = Math.min(tx, ty);
    return new YPoint(inside.x + t * dx, inside.y + t * dy);
  }
}
