package y.layout;

import y.geom.YPoint;

/**
 * The path of an edge: its bends and its ports, given relative to the centres of its end nodes.
 */
public interface EdgeLayout {
  /** Returns the number of bends. */
  int pointCount();

  /** Returns the bend at the index. */
  YPoint getPoint(int index);

  /** Appends a bend. */
  void addPoint(double x, double y);

  /** Removes all bends. */
  void clearPoints();

  /** Returns the source port, relative to the source node's centre. */
  YPoint getSourcePoint();

  /** Sets the source port, relative to the source node's centre. */
  void setSourcePoint(YPoint p);

  /** Returns the target port, relative to the target node's centre. */
  YPoint getTargetPoint();

  /** Sets the target port, relative to the target node's centre. */
  void setTargetPoint(YPoint p);
}
