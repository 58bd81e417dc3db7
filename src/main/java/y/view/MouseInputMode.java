package y.view;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The child mode of an {@link EditMode} that feeds the mouse events the edit mode hands it, as
 * {@link Mouse2DEvent}s in world coordinates with this mode as dispatcher, to its current editor.
 * It is active from {@link #setEditor} until that editor stops editing. It keeps the last press,
 * drag, release and click events it was handed.
 */
public class MouseInputMode extends ViewMode implements ChangeListener {
  private MouseInputEditor editor;
  private MouseEvent lastPress;
  private MouseEvent lastDrag;
  private MouseEvent lastRelease;
  private MouseEvent lastClick;

  /** Creates the child mode of the given parent. */
  MouseInputMode(ViewMode parent) {
    this.parent = parent;
  }

  /** Makes the editor current and starts its editing; the mode stays active until it stops. */
  void setEditor(MouseInputEditor e) {
    editor = e;
    active = true;
    e.addChangeListener(this);
    e.startEditing();
  }

  /** Records the event and hands it to the current editor, if any. */
  void dispatch(MouseEvent e) {
    switch (e.getID()) {
      case MouseEvent.MOUSE_PRESSED: lastPress = e; break;
      case MouseEvent.MOUSE_DRAGGED: lastDrag = e; break;
      case MouseEvent.MOUSE_RELEASED: lastRelease = e; break;
      case MouseEvent.MOUSE_CLICKED: lastClick = e; break;
      default: break;
    }
    if (editor != null) {
      Point2D p = toWorld(e);
      editor.mouse2DEventHappened(new Mouse2DEvent(this, e, p.getX(), p.getY()));
    }
  }

  /** Drops the current editor once it has stopped editing. */
  public void stateChanged(ChangeEvent ce) {
    if (editor != null && !editor.isEditing()) {
      editor.removeChangeListener(this);
      editor = null;
      active = false;
    }
  }

  /** Returns the last press event handed to this mode, or null. */
  public MouseEvent getLastPressEvent() {
    return lastPress;
  }

  /** Returns the last drag event handed to this mode, or null. */
  public MouseEvent getLastDragEvent() {
    return lastDrag;
  }

  /** Returns the last release event handed to this mode, or null. */
  public MouseEvent getLastReleaseEvent() {
    return lastRelease;
  }

  /** Returns the last click event handed to this mode, or null. */
  public MouseEvent getLastClickEvent() {
    return lastClick;
  }
}
