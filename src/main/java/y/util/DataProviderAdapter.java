package y.util;

import y.base.DataProvider;

/**
 * A data provider whose methods throw {@link UnsupportedOperationException} unless overridden.
 */
public class DataProviderAdapter implements DataProvider {
  /** Creates a new adapter. */
  public DataProviderAdapter() {
  }

  public Object get(Object dataHolder) {
    throw new UnsupportedOperationException("get");
  }

  public int getInt(Object dataHolder) {
    throw new UnsupportedOperationException("getInt");
  }

  public double getDouble(Object dataHolder) {
    throw new UnsupportedOperationException("getDouble");
  }

  public boolean getBool(Object dataHolder) {
    throw new UnsupportedOperationException("getBool");
  }
}
