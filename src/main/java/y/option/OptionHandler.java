package y.option;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ordered set of named option items with their values.
 */
public class OptionHandler {
  private final String name;
  private final Map items = new LinkedHashMap();
  private GuiFactory guiFactory;

  /** Creates an empty handler with the given name. */
  public OptionHandler(String name) {
    this.name = name;
  }

  private OptionItem add(OptionItem item, Object value) {
    item.setValue(value);
    items.put(item.getName(), item);
    return item;
  }

  /** Adds an integer item with the given value and range. */
  public OptionItem addInt(String name, int value, int min, int max) {
    return add(new OptionItem(name, Integer.class, min, max), Integer.valueOf(value));
  }

  /** Adds a floating point item with the given value and range. */
  public OptionItem addDouble(String name, double value, double min, double max) {
    return add(new OptionItem(name, Number.class, min, max), Double.valueOf(value));
  }

  /** Adds a boolean item. */
  public void addBool(String name, boolean value) {
    add(new OptionItem(name, Boolean.class, 0, 0), Boolean.valueOf(value));
  }

  /** Adds an item whose value is one of <code>values</code>, initially the one at <code>index</code>. */
  public EnumOptionItem addEnum(String name, Object[] values, int index) {
    return (EnumOptionItem) add(new EnumOptionItem(name, values), values[index]);
  }

  private OptionItem getItem(String itemName) {
    OptionItem item = (OptionItem) items.get(itemName);
    if (item == null) {
      throw new IllegalArgumentException("No option " + itemName + " in " + name);
    }
    return item;
  }

  /** Returns the value of the named item. */
  public Object get(String itemName) {
    return getItem(itemName).getValue();
  }

  /** Returns the value of the named numeric item as an int. */
  public int getInt(String itemName) {
    return ((Number) get(itemName)).intValue();
  }

  /** Returns the value of the named numeric item as a double. */
  public double getDouble(String itemName) {
    return ((Number) get(itemName)).doubleValue();
  }

  /** Returns the value of the named boolean item. */
  public boolean getBool(String itemName) {
    return ((Boolean) get(itemName)).booleanValue();
  }

  /**
   * Sets the value of the named item.
   * @throws IllegalArgumentException if there is no such item or it does not accept the value
   */
  public void set(String itemName, Object value) {
    getItem(itemName).setValue(value);
  }

  /** Sets the value of the named boolean item. */
  public void setBool(String itemName, boolean value) {
    set(itemName, Boolean.valueOf(value));
  }

  /** Returns the GUI factory, or null if none is set. */
  public GuiFactory getGuiFactory() {
    return guiFactory;
  }

  /** Sets the GUI factory. */
  public void setGuiFactory(GuiFactory guiFactory) {
    this.guiFactory = guiFactory;
  }
}
