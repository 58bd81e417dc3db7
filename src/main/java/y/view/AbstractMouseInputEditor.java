package y.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A mouse input editor with an enabled flag and an editing state; its change listeners are told
 * whenever the editing state changes.
 */
public abstract class AbstractMouseInputEditor implements MouseInputEditor {
  private final List listeners = new ArrayList();
  private boolean enabled = true;
  private boolean editing;

  /** Returns whether the editor is enabled (it is when created). */
  public boolean isEnabled() {
    return enabled;
  }

  /** Enables or disables the editor. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEditing() {
    return editing;
  }

  public void startEditing() {
    setEditing(true);
  }

  public void stopEditing() {
    setEditing(false);
  }

  public void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  public void removeChangeListener(ChangeListener l) {
    listeners.remove(l);
  }

  private void setEditing(boolean editing) {
    if (this.editing != editing) {
      this.editing = editing;
      // A copy, since listeners may remove themselves while they are told.
      Object[] ls = listeners.toArray();
      for (int i = 0; i < ls.length; i++) {
        ((ChangeListener) ls[i]).stateChanged(new ChangeEvent(this));
      }
    }
  }
}
