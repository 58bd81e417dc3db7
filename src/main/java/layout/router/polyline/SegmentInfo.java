package layout.router.polyline;

import y.base.Edge;
import y.layout.Direction;

/**
 * A segment of a routed edge: its direction, the range its coordinate across its direction may
 * take (location range), where it is placed, and how far it must and may extend along its
 * direction (min and max extension).
 */
class SegmentInfo {
  private final Edge edge;
  private final Direction direction;
  private final Interval locationRange;
  private Interval minExtension;
  private Interval maxExtension;
  private double location;

  SegmentInfo(Edge edge, Direction direction, Interval locationRange) {
    this.edge = edge;
    this.direction = direction;
    this.locationRange = locationRange;
    this.location = locationRange.getCenter();
  }

  Edge getEdge() {
    return edge;
  }

  Direction getDirection() {
    return direction;
  }

  /** Whether the segment runs up or down. */
  boolean isVertical() {
    return direction == Direction.UP || direction == Direction.DOWN;
  }

  Interval getLocationRange() {
    return locationRange;
  }

  Interval getMinExtension() {
    return minExtension;
  }

  Interval getMaxExtension() {
    return maxExtension;
  }

  /** Sets the extension between the two end ranges along the segment's direction. */
  void setExtensions(Interval end1, Interval end2) {
    Interval lo = end1.getCenter() <= end2.getCenter() ? end1 : end2;
    Interval hi = lo == end1 ? end2 : end1;
    minExtension = new Interval(Math.min(lo.getMax(), hi.getMin()), Math.max(lo.getMax(), hi.getMin()));
    maxExtension = new Interval(Math.min(lo.getMin(), hi.getMin()), Math.max(lo.getMax(), hi.getMax()));
  }

  /** Returns the placed coordinate across the direction. */
  double getLocation() {
    return location;
  }

  void setLocation(double location) {
    this.location = location;
  }

  public String toString() {
    return edge + " " + direction + " at " + location + " in " + locationRange;
  }
}
