package y.layout;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;

/**
 * A graph with a layout: a box for each node and a path for each edge.
 * Subclasses supply the node and edge layouts; all geometry is derived from them here.
 */
public abstract class LayoutGraph extends Graph {
  private final Map labels = new HashMap();

  /** Returns the layout of the node. */
  public abstract NodeLayout getNodeLayout(Node v);

  /** Returns the layout of the edge. */
  public abstract EdgeLayout getEdgeLayout(Edge e);

  /** Returns the label layouts of the node. */
  public NodeLabelLayout[] getLabelLayout(Node v) {
    YList list = labelList(v);
    return (NodeLabelLayout[]) list.toArray(new NodeLabelLayout[list.size()]);
  }

  /** Returns the label layouts of the edge. */
  public EdgeLabelLayout[] getLabelLayout(Edge e) {
    YList list = labelList(e);
    return (EdgeLabelLayout[]) list.toArray(new EdgeLabelLayout[list.size()]);
  }

  void addLabelLayout(Object owner, Object label) {
    YList list = (YList) labels.get(owner);
    if (list == null) {
      list = new YList();
      labels.put(owner, list);
    }
    list.add(label);
  }

  private YList labelList(Object owner) {
    YList list = (YList) labels.get(owner);
    return list == null ? new YList() : list;
  }

  /** Returns the bounding box of all nodes and edge paths. */
  public Rectangle getBoundingBox() {
    return LayoutTool.getBoundingBox(this, nodes(), edges(), false, false, false).getBounds();
  }

  /** Returns the x coordinate of the node's upper left corner. */
  public double getX(Node v) {
    return getNodeLayout(v).getX();
  }

  /** Returns the y coordinate of the node's upper left corner. */
  public double getY(Node v) {
    return getNodeLayout(v).getY();
  }

  /** Returns the x coordinate of the node's centre. */
  public double getCenterX(Node v) {
    NodeLayout nl = getNodeLayout(v);
    return nl.getX() + nl.getWidth() / 2;
  }

  /** Returns the y coordinate of the node's centre. */
  public double getCenterY(Node v) {
    NodeLayout nl = getNodeLayout(v);
    return nl.getY() + nl.getHeight() / 2;
  }

  /** Returns the node's centre. */
  public YPoint getCenter(Node v) {
    return new YPoint(getCenterX(v), getCenterY(v));
  }

  /** Moves the node so its centre lies at the point. */
  public void setCenter(Node v, YPoint center) {
    NodeLayout nl = getNodeLayout(v);
    nl.setLocation(center.x - nl.getWidth() / 2, center.y - nl.getHeight() / 2);
  }

  /** Sets the node's size, keeping its upper left corner. */
  public void setSize(Node v, double width, double height) {
    getNodeLayout(v).setSize(width, height);
  }

  /** Moves the node's upper left corner to the point. */
  public void setLocation(Node v, double x, double y) {
    getNodeLayout(v).setLocation(x, y);
  }

  /** Returns the node's box. */
  public YRectangle getRectangle(Node v) {
    NodeLayout nl = getNodeLayout(v);
    return new YRectangle(nl.getX(), nl.getY(), nl.getWidth(), nl.getHeight());
  }

  /** Returns the source port relative to the source node's centre. */
  public YPoint getSourcePointRel(Edge e) {
    return getEdgeLayout(e).getSourcePoint();
  }

  /** Returns the target port relative to the target node's centre. */
  public YPoint getTargetPointRel(Edge e) {
    return getEdgeLayout(e).getTargetPoint();
  }

  /** Sets the target port relative to the target node's centre. */
  public void setTargetPointRel(Edge e, YPoint p) {
    getEdgeLayout(e).setTargetPoint(p);
  }

  /** Returns the source port in absolute coordinates. */
  public YPoint getSourcePointAbs(Edge e) {
    YPoint p = getSourcePointRel(e);
    return new YPoint(p.x + getCenterX(e.source()), p.y + getCenterY(e.source()));
  }

  /** Sets the source port in absolute coordinates. */
  public void setSourcePointAbs(Edge e, YPoint p) {
    getEdgeLayout(e).setSourcePoint(new YPoint(p.x - getCenterX(e.source()), p.y - getCenterY(e.source())));
  }

  /** Returns the target port in absolute coordinates. */
  public YPoint getTargetPointAbs(Edge e) {
    YPoint p = getTargetPointRel(e);
    return new YPoint(p.x + getCenterX(e.target()), p.y + getCenterY(e.target()));
  }

  /** Sets the target port in absolute coordinates. */
  public void setTargetPointAbs(Edge e, YPoint p) {
    setTargetPointRel(e, new YPoint(p.x - getCenterX(e.target()), p.y - getCenterY(e.target())));
  }

  /** Returns the edge's path in absolute coordinates: source port, bends, target port. */
  public YPointPath getPath(Edge e) {
    EdgeLayout el = getEdgeLayout(e);
    YList points = new YList();
    points.add(getSourcePointAbs(e));
    for (int i = 0; i < el.pointCount(); i++) {
      points.add(el.getPoint(i));
    }
    points.add(getTargetPointAbs(e));
    return new YPointPath(points);
  }

  /** Sets the edge's path from a list of absolute points: source port, bends, target port. */
  public void setPath(Edge e, YList path) {
    EdgeLayout el = getEdgeLayout(e);
    el.clearPoints();
    for (int i = 1; i < path.size() - 1; i++) {
      YPoint p = (YPoint) path.get(i);
      el.addPoint(p.x, p.y);
    }
    setSourcePointAbs(e, (YPoint) path.get(0));
    setTargetPointAbs(e, (YPoint) path.get(path.size() - 1));
  }

  /** Re-links the edge; the port at each end that changes its node moves to that node's centre. */
  public void changeEdge(Edge e, Node newSource, Node newTarget) {
    boolean sourceChanged = e.source() != newSource;
    boolean targetChanged = e.target() != newTarget;
    super.changeEdge(e, newSource, newTarget);
    if (sourceChanged) getEdgeLayout(e).setSourcePoint(YPoint.ORIGIN);
    if (targetChanged) getEdgeLayout(e).setTargetPoint(YPoint.ORIGIN);
  }

  /** Swaps source and target of the edge and reverses its path. */
  public void reverseEdge(Edge e) {
    YPoint[] points = getPath(e).toArray();
    super.reverseEdge(e);
    YList reversed = new YList();
    for (int i = points.length - 1; i >= 0; i--) {
      reversed.add(points[i]);
    }
    setPath(e, reversed);
  }
}
