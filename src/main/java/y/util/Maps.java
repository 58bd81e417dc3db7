package y.util;

import java.util.HashMap;

import y.base.DataMap;
import y.base.EdgeMap;
import y.base.NodeMap;

/**
 * Creates hash-backed data maps.
 */
public class Maps {
  private Maps() {
  }

  /** Creates a data map for arbitrary keys. */
  public static DataMap createHashedDataMap() {
    return new HashedMap();
  }

  /** Creates a data map for nodes. */
  public static NodeMap createHashedNodeMap() {
    return new HashedMap();
  }

  /** Creates a data map for edges. */
  public static EdgeMap createHashedEdgeMap() {
    return new HashedMap();
  }

  /**
   * Stores boxed values; the typed getters convert any Number or Boolean,
   * and a missing key reads as 0, 0.0, false or null.
   */
  private static class HashedMap extends HashMap implements NodeMap, EdgeMap {
    public int getInt(Object key) {
      return DataProviders.toInt(get(key));
    }

    public double getDouble(Object key) {
      return DataProviders.toDouble(get(key));
    }

    public boolean getBool(Object key) {
      return DataProviders.toBool(get(key));
    }

    public void set(Object key, Object value) {
      put(key, value);
    }

    public void setInt(Object key, int value) {
      put(key, new Integer(value));
    }

    public void setDouble(Object key, double value) {
      put(key, new Double(value));
    }

    public void setBool(Object key, boolean value) {
      put(key, Boolean.valueOf(value));
    }
  }
}
