package y.view;

import java.awt.event.MouseEvent;

/**
 * A mouse event at a point in world coordinates, with the object that dispatched it.
 */
public class Mouse2DEvent {
  private final Object dispatcher;
  private final MouseEvent event;
  private final double x;
  private final double y;

  /** Creates the event for the mouse event, which happened at world point (x, y). */
  public Mouse2DEvent(Object dispatcher, MouseEvent event, double x, double y) {
    this.dispatcher = dispatcher;
    this.event = event;
    this.x = x;
    this.y = y;
  }

  /** Returns the world x coordinate. */
  public double getX() {
    return x;
  }

  /** Returns the world y coordinate. */
  public double getY() {
    return y;
  }

  /** Returns the mouse event's id, such as {@link MouseEvent#MOUSE_PRESSED}. */
  public int getId() {
    return event.getID();
  }

  /** Returns the mouse event's button. */
  public int getButton() {
    return event.getButton();
  }

  /** Returns the object that dispatched this event. */
  public Object getDispatcher() {
    return dispatcher;
  }
}
