package y.layout.tree;

import java.awt.geom.Rectangle2D;

import y.base.Edge;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;

/**
 * Helpers for node placers: anchor points, a builder of orthogonal connectors, a port aligner.
 */
public class PlacementHelper {
  private PlacementHelper() {
  }

  /** A point whose x or y a connector bend can take. */
  public static class AnchorPoint {
    final YPoint point;

    /** Creates an anchor at the point. */
    public AnchorPoint(YPoint point) {
      this.point = point;
    }
  }

  /**
   * Builds the connector of a child's shape: starting at its anchor, each bindX(k) or bindY(k)
   * adds a bend that takes the x or y of the k-th added anchor point (1-based) and the other
   * coordinate of the bend before it.
   */
  public static class ConnectorBuilder {
    private final Edge edge;
    private final LayoutGraph graph;
    private final YList anchors = new YList();
    private final YList bends = new YList();
    private YPoint last;

    ConnectorBuilder(Edge edge, GenericTreeLayouter.SubtreeShape child) {
      this.edge = edge;
      this.graph = child.graph;
      this.last = child.anchor;
    }

    /** Adds an anchor point. */
    public void addAnchor(AnchorPoint anchor) {
      anchors.add(anchor);
    }

    /** Adds a bend at the x of anchor point k (1-based). */
    public void bindX(int k) {
      last = new YPoint(((AnchorPoint) anchors.get(k - 1)).point.x, last.y);
      bends.add(last);
    }

    /** Adds a bend at the y of anchor point k (1-based). */
    public void bindY(int k) {
      last = new YPoint(last.x, ((AnchorPoint) anchors.get(k - 1)).point.y);
      bends.add(last);
    }

    /** Writes the bends to the edge, ahead of its bends inside the child's shape. */
    public void apply() {
      EdgeLayout el = graph.getEdgeLayout(edge);
      YList path = new YList();
      for (int i = bends.size() - 1; i >= 0; i--) {
        path.add(bends.get(i));
      }
      for (int i = 0; i < el.pointCount(); i++) {
        path.add(el.getPoint(i));
      }
      el.clearPoints();
      for (int i = 0; i < path.size(); i++) {
        YPoint p = (YPoint) path.get(i);
        el.addPoint(p.x, p.y);
      }
    }
  }

  /**
   * Aligns the points where the edge to the parent meets a subtree: point 0 is the port on the
   * root's box, point 1 the anchor on the shape's bounds. An anchor sitting on the port follows it.
   * With <code>keepOffset</code> a point keeps its place along the side, else it goes to its middle.
   */
  public static class PortAligner {
    private final GenericTreeLayouter.SubtreeShape shape;

    PortAligner(GenericTreeLayouter.SubtreeShape shape) {
      this.shape = shape;
    }

    /** Moves the point to the north side. */
    public void alignNorth(int point, boolean keepOffset) {
      align(point, 0, keepOffset);
    }

    /** Moves the point to the east side. */
    public void alignEast(int point, boolean keepOffset) {
      align(point, 1, keepOffset);
    }

    /** Moves the point to the south side. */
    public void alignSouth(int point, boolean keepOffset) {
      align(point, 2, keepOffset);
    }

    /** Moves the point to the west side. */
    public void alignWest(int point, boolean keepOffset) {
      align(point, 3, keepOffset);
    }

    private void align(int point, int side, boolean keepOffset) {
      Edge in = shape.root.firstInEdge();
      YPoint port = shape.graph.getTargetPointAbs(in);
      Rectangle2D box = point == 0 ? shape.getNodeBounds() : shape.bounds;
      YPoint p = point == 0 ? port : shape.anchor;
      double x = keepOffset ? p.x : box.getCenterX();
      double y = keepOffset ? p.y : box.getCenterY();
      if (side % 2 == 0) {
        y = side == 0 ? box.getMinY() : box.getMaxY();
      } else {
        x = side == 3 ? box.getMinX() : box.getMaxX();
      }
      YPoint q = new YPoint(x, y);
      if (point == 0) {
        if (shape.anchor.x == port.x && shape.anchor.y == port.y) {
          shape.anchor = q;
        }
        shape.graph.setTargetPointAbs(in, q);
      } else {
        shape.anchor = q;
      }
    }
  }
}
