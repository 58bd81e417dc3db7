/*
 * Builds data providers and converts boxed values to int, double and boolean; these conversions
 * serve both the constant provider here and the hashed maps of Maps.
 */
package y.util;

import y.base.DataProvider;

/**
 * Creates data providers.
 */
public class DataProviders {
  private DataProviders() {
  }

  /** Creates a data provider that returns the given value for every data holder. */
  public static DataProvider createConstantDataProvider(final Object value) {
    return new DataProviderAdapter() {
      public Object get(Object dataHolder) {
        return value;
      }

      public int getInt(Object dataHolder) {
        return toInt(value);
      }

      public double getDouble(Object dataHolder) {
        return toDouble(value);
      }

      public boolean getBool(Object dataHolder) {
        return toBool(value);
      }
    };
  }

  static int toInt(Object value) {
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  static double toDouble(Object value) {
    return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
  }

  static boolean toBool(Object value) {
    return value instanceof Boolean && ((Boolean) value).booleanValue();
  }
}
