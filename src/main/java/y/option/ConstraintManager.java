package y.option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enables and disables the items of an option handler as the values of other items change.
 */
public class ConstraintManager {
  /** Creates a manager for the items of the given handler. */
  public ConstraintManager(OptionHandler handler) {
  }

  /** Enables <code>target</code> exactly while <code>source</code> has the given value. */
  public void setEnabledOnValueEquals(OptionItem source, Object value, OptionItem target) {
    setEnabledOnCondition(createConditionValueEquals(source, value), target);
  }

  /** Returns a condition that holds while the item has the given value. */
  public Condition createConditionValueEquals(OptionItem item, Object value) {
    Condition c = new Condition();
    c.items.add(item);
    c.values.add(value);
    return c;
  }

  /** Enables <code>target</code> exactly while the condition holds, starting now. */
  public void setEnabledOnCondition(final Condition condition, final OptionItem target) {
    target.setEnabled(condition.holds());
    ChangeListener listener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        target.setEnabled(condition.holds());
      }
    };
    for (Iterator it = condition.items.iterator(); it.hasNext();) {
      ((OptionItem) it.next()).addChangeListener(listener);
    }
  }

  /**
   * A condition on item values: holds when any of its items has its value.
   */
  public static class Condition {
    final List items = new ArrayList();
    final List values = new ArrayList();

    /** Returns a condition that holds when this one or the other holds. */
    public Condition or(Condition other) {
      Condition c = new Condition();
      c.items.addAll(items);
      c.items.addAll(other.items);
      c.values.addAll(values);
      c.values.addAll(other.values);
      return c;
    }

    boolean holds() {
      for (int i = 0; i < items.size(); i++) {
        if (values.get(i).equals(((OptionItem) items.get(i)).getValue())) {
          return true;
        }
      }
      return false;
    }
  }
}
