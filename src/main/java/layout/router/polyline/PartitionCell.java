package layout.router.polyline;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.geom.YRectangle;

/**
 * A rectangular cell of the {@link GraphPartition} with data stored under keys.
 */
class PartitionCell {
  private final int id;
  private final YRectangle bounds;
  private final Map data = new HashMap();

  PartitionCell(int id, YRectangle bounds) {
    this.id = id;
    this.bounds = bounds;
  }

  /** Returns a cell (id -1) whose bounds enclose the bounds of all given cells. */
  static PartitionCell combine(Collection cells) {
    double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE;
    double x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
    for (Iterator it = cells.iterator(); it.hasNext();) {
      YRectangle r = ((PartitionCell) it.next()).getBounds();
      x1 = Math.min(x1, r.getX());
      y1 = Math.min(y1, r.getY());
      x2 = Math.max(x2, r.getX() + r.width);
      y2 = Math.max(y2, r.getY() + r.height);
    }
    return new PartitionCell(-1, new YRectangle(x1, y1, x2 - x1, y2 - y1));
  }

  /** Returns the cell's index in its partition. */
  int getId() {
    return id;
  }

  /** Returns the cell's rectangle. */
  YRectangle getBounds() {
    return bounds;
  }

  /** Returns the data stored under the key, or null. */
  Object getData(Object key) {
    return data.get(key);
  }

  /** Stores data under the key. */
  void putData(Object key, Object value) {
    data.put(key, value);
  }

  public String toString() {
    return "cell " + id + " " + bounds;
  }
}
