package y.view;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import y.base.Node;

/**
 * The default mode of a view: pressing on a node and dragging moves it. When the mouse is pressed
 * or moved over a node whose realizer has an editor for that point, the events go to that editor
 * through this mode's {@link MouseInputMode} until it stops editing.
 */
public class EditMode extends ViewMode {
  private final MouseInputMode mouseInputMode = new MouseInputMode(this);
  private Node moving;
  private Point2D last;

  /** Creates the mode; add it with {@link Graph2DView#addViewMode}. */
  public EditMode() {
  }

  public void mousePressed(MouseEvent e) {
    handle(e);
  }

  public void mouseDragged(MouseEvent e) {
    handle(e);
  }

  public void mouseReleased(MouseEvent e) {
    handle(e);
  }

  public void mouseClicked(MouseEvent e) {
    handle(e);
  }

  public void mouseMoved(MouseEvent e) {
    handle(e);
  }

  private void handle(MouseEvent e) {
    int id = e.getID();
    boolean look = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_MOVED;
    if (mouseInputMode.isActive()) {
      mouseInputMode.dispatch(e);
      // A press or move that ended the editor is looked at again: another editor or a node move.
      if (mouseInputMode.isActive() || !look) {
        return;
      }
    }
    Graph2DView view = view();
    Graph2D graph = view.getGraph2D();
    Point2D p = toWorld(e);
    if (look) {
      HitInfo hit = new HitInfo(graph, p.getX(), p.getY());
      Node v = hit.getHitNode();
      MouseInputEditor editor = v == null ? null
          : ((NodeRealizer) graph.getNodeLayout(v)).findMouseInputEditor(view, p.getX(), p.getY(), hit);
      if (editor != null) {
        mouseInputMode.setEditor(editor);
        mouseInputMode.dispatch(e);
      } else if (id == MouseEvent.MOUSE_PRESSED) {
        moving = v;
        last = p;
      }
    } else if (moving != null && id != MouseEvent.MOUSE_CLICKED) {
      graph.setLocation(moving, graph.getX(moving) + p.getX() - last.getX(),
          graph.getY(moving) + p.getY() - last.getY());
      last = p;
      view.repaint();
      if (id == MouseEvent.MOUSE_RELEASED) {
        moving = null;
      }
    }
  }
}
