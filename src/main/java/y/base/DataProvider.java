package y.base;

/**
 * Provides a value for each data holder, usually a node or an edge.
 */
public interface DataProvider {
  /** Returns the value stored for the given data holder. */
  Object get(Object dataHolder);

  /** Returns the value stored for the given data holder as an int. */
  int getInt(Object dataHolder);

  /** Returns the value stored for the given data holder as a double. */
  double getDouble(Object dataHolder);

  /** Returns the value stored for the given data holder as a boolean. */
  boolean getBool(Object dataHolder);
}
