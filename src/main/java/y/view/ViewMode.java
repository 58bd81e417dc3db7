package y.view;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.event.MouseInputAdapter;

/**
 * A mouse listener of a {@link Graph2DView}, added with {@link Graph2DView#addViewMode}. A child
 * mode has a parent mode that hands events to it and works on the parent's view.
 */
public class ViewMode extends MouseInputAdapter {
  /** The view this mode was added to; null for a child mode. */
  Graph2DView view;
  /** The mode that hands events to this one, or null. */
  ViewMode parent;
  /** Set while the mode takes events: a mode added to a view, a child while its parent uses it. */
  boolean active;

  /** Returns whether this mode takes events. */
  public boolean isActive() {
    return active;
  }

  /** Returns the mode that hands events to this one, or null. */
  public ViewMode getParent() {
    return parent;
  }

  /** Returns the view this mode, or its topmost parent, was added to. */
  Graph2DView view() {
    return parent != null ? parent.view() : view;
  }

  /** Returns the world point at which the event happened. */
  Point2D toWorld(MouseEvent e) {
    Graph2DView v = view();
    Point2D p = v.getViewPoint2D();
    return new Point2D.Double(p.getX() + e.getX() / v.getZoom(), p.getY() + e.getY() / v.getZoom());
  }
}
