package y.option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A named option of an {@link OptionHandler}: its value, the values it accepts and whether it is enabled.
 */
public class OptionItem {
  private final String name;
  private final Class type;
  private final double min;
  private final double max;
  private Object value;
  private boolean enabled = true;
  private final List listeners = new ArrayList();

  /** Creates an item whose values are instances of <code>type</code> within [min, max] when numbers. */
  OptionItem(String name, Class type, double min, double max) {
    this.name = name;
    this.type = type;
    this.min = min;
    this.max = max;
  }

  /** Returns the name of this item. */
  public String getName() {
    return name;
  }

  /** Returns the current value. */
  public Object getValue() {
    return value;
  }

  /** Returns whether the item can be edited now. */
  public boolean isEnabled() {
    return enabled;
  }

  void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Returns whether the item accepts the value. */
  boolean accepts(Object value) {
    if (!type.isInstance(value)) {
      return false;
    }
    if (value instanceof Number) {
      double d = ((Number) value).doubleValue();
      return d >= min && d <= max;
    }
    return true;
  }

  /** Sets the value and tells the listeners; rejects a value the item does not accept. */
  void setValue(Object value) {
    if (!accepts(value)) {
      throw new IllegalArgumentException("Value " + value + " not allowed for option " + name);
    }
    this.value = value;
    for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
      ((ChangeListener) it.next()).stateChanged(new ChangeEvent(this));
    }
  }

  void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }
}
