package y.base;

/**
 * A data provider whose values can be set.
 */
public interface DataMap extends DataProvider {
  /** Stores a value for the given data holder. */
  void set(Object dataHolder, Object value);

  /** Stores an int value for the given data holder. */
  void setInt(Object dataHolder, int value);

  /** Stores a double value for the given data holder. */
  void setDouble(Object dataHolder, double value);

  /** Stores a boolean value for the given data holder. */
  void setBool(Object dataHolder, boolean value);
}
