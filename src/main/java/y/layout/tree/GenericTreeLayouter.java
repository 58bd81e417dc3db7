package y.layout.tree;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.BorderLine;
import y.geom.YPoint;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.util.Maps;

/**
 * Lays out a tree or a forest, edges pointing from parent to child. Each node's subtree is placed
 * bottom-up by the node placer, children first; the trees of a forest end up side by side.
 */
public class GenericTreeLayouter implements Layouter {
  private AbstractRotatableNodePlacer placer = new GridNodePlacer();

  /** Sets the node placer used for every node. */
  public void setDefaultNodePlacer(AbstractRotatableNodePlacer placer) {
    this.placer = placer;
  }

  /** Returns whether the graph is a forest: no node has two parents and every node is reached from a root. */
  public boolean canLayout(LayoutGraph graph) {
    int reached = 0;
    NodeList queue = new NodeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().degree() - nc.node().outDegree() > 1) {
        return false;
      }
      if (nc.node().firstInEdge() == null) {
        queue.add(nc.node());
      }
    }
    while (!queue.isEmpty()) {
      Node v = (Node) queue.pop();
      reached++;
      for (NodeCursor nc = v.successors(); nc.ok(); nc.next()) {
        queue.add(nc.node());
      }
    }
    return reached == graph.nodeCount();
  }

  /** Lays out the forest: bends are replaced, nodes moved. */
  public void doLayout(LayoutGraph graph) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.getEdgeLayout(ec.edge()).clearPoints();
    }
    NodeMap shapes = Maps.createHashedNodeMap();
    double x = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().firstInEdge() == null) {
        SubtreeShape shape = layoutSubtree(nc.node(), shapes);
        shape.move(x - shape.bounds.getMinX(), -shape.bounds.getMinY());
        x = shape.bounds.getMaxX() + placer.spacing;
      }
    }
  }

  /** Orders the children by the sketch, places their subtrees, then this node's. */
  private SubtreeShape layoutSubtree(Node v, NodeMap shapes) {
    v.sortOutEdges(placer.createFromSketchComparator());
    for (NodeCursor nc = v.successors(); nc.ok(); nc.next()) {
      layoutSubtree(nc.node(), shapes);
    }
    placer.subtreeShapeProvider = shapes;
    placer.createdChildren = new ArrayList();
    SubtreeShape shape = placer.placeSubtree(v, placer.determineChildConnector(v)).shape;
    shapes.set(v, shape);
    return shape;
  }

  /**
   * The placed subtree of a node: its nodes, the edges inside it, its bounds and its outline as four
   * border lines (0 north, 1 east, 2 south, 3 west), and the anchor where the edge to the parent
   * meets it. That edge's bends form the connector. Moving a shape moves all of these in the graph.
   */
  static class SubtreeShape {
    final LayoutGraph graph;
    final Node root;
    final NodeList nodes = new NodeList();
    /** The edges inside, whose bends move with the shape. */
    final EdgeList edges = new EdgeList();
    final BorderLine[] lines;
    Rectangle2D bounds;
    YPoint anchor;

    /** Creates the shape of the root alone; the anchor is the port of the edge to its parent. */
    SubtreeShape(LayoutGraph graph, Node root) {
      this.graph = graph;
      this.root = root;
      nodes.add(root);
      Rectangle2D r = getNodeBounds();
      lines = new BorderLine[] {new BorderLine(r.getMinX(), r.getMaxX(), r.getMinY()),
          new BorderLine(r.getMinY(), r.getMaxY(), r.getMaxX()),
          new BorderLine(r.getMinX(), r.getMaxX(), r.getMaxY()),
          new BorderLine(r.getMinY(), r.getMaxY(), r.getMinX())};
      updateBounds();
      Edge in = root.firstInEdge();
      anchor = in == null ? graph.getCenter(root) : graph.getTargetPointAbs(in);
    }

    /** Returns the root's box. */
    Rectangle2D getNodeBounds() {
      return new Rectangle2D.Double(graph.getX(root), graph.getY(root),
          graph.getNodeLayout(root).getWidth(), graph.getNodeLayout(root).getHeight());
    }

    /** Moves the shape, its nodes, the bends inside it and its connector. */
    void move(double dx, double dy) {
      for (Iterator it = nodes.iterator(); it.hasNext();) {
        Node v = (Node) it.next();
        graph.setLocation(v, graph.getX(v) + dx, graph.getY(v) + dy);
      }
      EdgeList moved = new EdgeList();
      moved.addAll(edges);
      if (root.firstInEdge() != null) {
        moved.add(root.firstInEdge());
      }
      for (Iterator it = moved.iterator(); it.hasNext();) {
        EdgeLayout el = graph.getEdgeLayout((Edge) it.next());
        YPoint[] bends = new YPoint[el.pointCount()];
        for (int i = 0; i < bends.length; i++) {
          bends[i] = el.getPoint(i);
        }
        el.clearPoints();
        for (int i = 0; i < bends.length; i++) {
          el.addPoint(bends[i].x + dx, bends[i].y + dy);
        }
      }
      for (int i = 0; i < 4; i++) {
        lines[i].move(i % 2 == 0 ? dx : dy, i % 2 == 0 ? dy : dx);
      }
      bounds.setRect(bounds.getX() + dx, bounds.getY() + dy, bounds.getWidth(), bounds.getHeight());
      anchor = new YPoint(anchor.x + dx, anchor.y + dy);
    }

    /** Recomputes the bounds from the border lines. */
    void updateBounds() {
      double minX = Double.POSITIVE_INFINITY, minY = minX, maxX = Double.NEGATIVE_INFINITY, maxY = maxX;
      for (int i = 0; i < 4; i++) {
        BorderLine l = lines[i];
        boolean horizontal = i % 2 == 0;
        minX = Math.min(minX, horizontal ? l.getStart() : l.getMinValue());
        maxX = Math.max(maxX, horizontal ? l.getEnd() : l.getMaxValue());
        minY = Math.min(minY, horizontal ? l.getMinValue() : l.getStart());
        maxY = Math.max(maxY, horizontal ? l.getMaxValue() : l.getEnd());
      }
      bounds = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    /** Adds the box spanned by the two points to the outline. */
    void addBox(YPoint p, YPoint q) {
      double x1 = Math.min(p.x, q.x), x2 = Math.max(p.x, q.x);
      double y1 = Math.min(p.y, q.y), y2 = Math.max(p.y, q.y);
      lines[0].setMinValue(x1, x2, y1);
      lines[1].setMaxValue(y1, y2, x2);
      lines[2].setMaxValue(x1, x2, y2);
      lines[3].setMinValue(y1, y2, x1);
    }

    /** Takes in a child's shape and the edge to it: nodes, bends and outline. */
    void merge(SubtreeShape child) {
      nodes.addAll(child.nodes);
      edges.addAll(child.edges);
      Edge in = child.root.firstInEdge();
      edges.add(in);
      for (int i = 0; i < 4; i++) {
        lines[i].merge(child.lines[i], i == 1 || i == 2);
      }
      YPoint[] path = graph.getPath(in).toArray();
      for (int i = 1; i < path.length; i++) {
        addBox(path[i - 1], path[i]);
      }
      updateBounds();
    }

    /**
     * Lays the connector's part inside the shape: from the anchor to the port of the edge to the
     * parent, with one bend where the two are not in line. Called when the root's place is final.
     */
    void updateConnector() {
      Edge in = root.firstInEdge();
      YPoint port = graph.getTargetPointAbs(in);
      EdgeLayout el = graph.getEdgeLayout(in);
      el.clearPoints();
      YPoint last = anchor;
      if (anchor.x != port.x || anchor.y != port.y) {
        el.addPoint(anchor.x, anchor.y);
        if (anchor.x != port.x && anchor.y != port.y) {
          last = new YPoint(anchor.x, port.y);
          el.addPoint(last.x, last.y);
          addBox(anchor, last);
        }
      }
      addBox(last, port);
      updateBounds();
    }
  }
}
