package y.view;

import javax.swing.event.ChangeListener;

/**
 * An editor that takes the mouse events of a view, in world coordinates, while it is editing.
 */
public interface MouseInputEditor {
  /** Returns whether this event would make the editor start editing. */
  boolean startsEditing(Mouse2DEvent e);

  /** Starts editing; listeners are told. */
  void startEditing();

  /** Returns whether the editor is editing. */
  boolean isEditing();

  /** Stops editing; listeners are told. */
  void stopEditing();

  /** Handles one mouse event. */
  void mouse2DEventHappened(Mouse2DEvent e);

  /** Adds a listener told when editing starts or stops. */
  void addChangeListener(ChangeListener l);

  /** Removes a listener added with {@link #addChangeListener}. */
  void removeChangeListener(ChangeListener l);
}
