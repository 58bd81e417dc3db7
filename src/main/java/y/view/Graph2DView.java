package y.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.geom.LineSegment;
import y.geom.YLineSegmentCursor;
import y.layout.LayoutTool;

/**
 * A Swing component that shows a {@link Graph2D}: edges as polylines, nodes as rectangles.
 * A world point p is shown at (p - viewPoint) * zoom.
 */
public class Graph2DView extends JComponent implements View {
  private static final int FIT_MARGIN = 10;
  private final Graph2D graph;
  private double zoom = 1;
  private BackgroundRenderer backgroundRenderer;
  private Point2D viewPoint = new Point2D.Double();
  private final List viewModes = new ArrayList();

  /** Creates a view of the graph and registers it as the graph's current view. */
  public Graph2DView(Graph2D graph) {
    this.graph = graph;
    graph.registerView(this);
  }

  /**
   * Sets the renderer that paints the background before the graph, in place of the white fill;
   * null restores the white fill.
   */
  public void setBackgroundRenderer(BackgroundRenderer renderer) {
    backgroundRenderer = renderer;
    repaint();
  }

  /** Returns the zoom factor. */
  public double getZoom() {
    return zoom;
  }

  /** Returns the world point shown at the upper left corner. */
  public Point2D getViewPoint2D() {
    return (Point2D) viewPoint.clone();
  }

  /** Sets zoom and view point so that the graph's bounding box fills the component. */
  public void fitContent() {
    Rectangle2D box =
        LayoutTool.getBoundingBox(graph, graph.nodes(), graph.edges(), false, false, false);
    int w = getWidth() - 2 * FIT_MARGIN;
    int h = getHeight() - 2 * FIT_MARGIN;
    if (graph.nodeCount() == 0 || w <= 0 || h <= 0) {
      return;
    }
    zoom = Math.min(w / Math.max(box.getWidth(), 1), h / Math.max(box.getHeight(), 1));
    viewPoint = new Point2D.Double(box.getCenterX() - getWidth() / (2 * zoom),
        box.getCenterY() - getHeight() / (2 * zoom));
    repaint();
  }

  /** Shows the given mouse cursor over the view. */
  public void setViewCursor(Cursor cursor) {
    setCursor(cursor);
  }

  /** Adds a mode that takes this view's mouse events from now on; it becomes active. */
  public void addViewMode(ViewMode mode) {
    viewModes.add(mode);
    mode.view = this;
    mode.active = true;
    addMouseListener(mode);
    addMouseMotionListener(mode);
  }

  /** Returns an iterator over the modes added to this view, in the order added. */
  public Iterator getViewModes() {
    return viewModes.iterator();
  }

  /** Returns the graph this view shows. */
  public Graph2D getGraph2D() {
    return graph;
  }

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.clipRect(0, 0, getWidth(), getHeight());
    AffineTransform viewTransform = g2.getTransform();
    g2.scale(zoom, zoom);
    g2.translate(-viewPoint.getX(), -viewPoint.getY());
    g2.setRenderingHint(YRenderingHints.KEY_GRAPHICS_CONTEXT, new GraphicsContext(this, viewTransform));
    Rectangle clip = g2.getClipBounds();
    if (backgroundRenderer == null) {
      g2.setColor(Color.WHITE);
      g2.fill(clip);
    } else {
      backgroundRenderer.paint(g2, clip.x, clip.y, clip.width, clip.height);
    }
    g2.setStroke(new BasicStroke((float) (1 / zoom)));
    g2.setColor(Color.BLACK);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      for (YLineSegmentCursor sc = graph.getPath(ec.edge()).lineSegments(); sc.ok(); sc.next()) {
        LineSegment s = sc.lineSegment();
        g2.draw(new Line2D.Double(s.getFirstEndPoint().x, s.getFirstEndPoint().y,
            s.getSecondEndPoint().x, s.getSecondEndPoint().y));
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      ((NodeRealizer) graph.getNodeLayout(nc.node())).paint(g2);
    }
    g2.dispose();
  }
}
