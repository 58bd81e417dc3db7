package y.option;

import java.util.Arrays;

/**
 * An option whose value is one of a fixed list of values.
 */
public class EnumOptionItem extends OptionItem {
  private final Object[] values;

  EnumOptionItem(String name, Object[] values) {
    super(name, Object.class, 0, 0);
    this.values = values.clone();
  }

  boolean accepts(Object value) {
    return Arrays.asList(values).contains(value);
  }
}
